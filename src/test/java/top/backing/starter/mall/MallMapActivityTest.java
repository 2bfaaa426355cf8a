/*
 * Robolectric tests of the map screen and the street view screen, both launched with the
 * InvestDetailVO that App.getApi().hopscaInfo returns. The map view's children are read directly:
 * a Marker tag tells marker views from others such as the info window. A marker counts as centred
 * when its bottom centre lies on the map's centre. Each bottom-bar cell shows a category title and
 * count, and clicking one opens a DataListPopup whose rows are compared with the same poi query
 * made through the API.
 */
package top.backing.starter.mall;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.starter.App;
import top.backing.starter.AppTestCase;
import top.backing.starter.R;
import top.backing.starter.map.PoiVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallMapActivityTest extends AppTestCase {
    private static InvestDetailVO vo(String id) {
        // Blocking on the first emission gives the detail at once, so it can be passed in launch
        // intents and compared.
        return App.getApi().hopscaInfo(id).toBlocking().first().getData();
    }

    private static MallMapActivity open(InvestDetailVO vo) {
        MallMapActivity a = launch(MallMapActivity.class, intent(MallMapActivity.class, vo));
        idle(50);
        return a;
    }

    private static MapView map(MallMapActivity a) {
        return (MapView) a.getSupportFragmentManager().findFragmentById(R.id.map_frag).getView();
    }

    /**
     * Returns children tagged with a Marker when markers is true, and all the other children when
     * it is false.
     */
    private static List<View> markers(MapView m, boolean markers) {
        idle(50);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < m.getChildCount(); i++) {
            if (m.getChildAt(i).getTag() instanceof Marker == markers) out.add(m.getChildAt(i));
        }
        return out;
    }

    /**
     * Markers are anchored at their bottom centre. For a 40 by 60 marker on a 400 by 800 map,
     * translationX 180 and translationY 340 give 180 + 20 - 200 = 0 and 340 + 60 - 400 = 0, which
     * is centred.
     */
    private static boolean centred(MapView m, View v) {
        return Math.abs(v.getTranslationX() + v.getWidth() / 2f - m.getWidth() / 2f) < 1
                && Math.abs(v.getTranslationY() + v.getHeight() - m.getHeight() / 2f) < 1;
    }

    private static int icon(View marker) {
        return shadowOf(((ImageView) ((ViewGroup) marker).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Cell i of the bottom bar is a group with the title as child 0 and the count as child 1; the
     * group itself takes the clicks.
     */
    private static TextView cell(MallMapActivity a, int i, int line) {
        return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.btm_bar)).getChildAt(i)).getChildAt(line);
    }

    private static MallMapActivity.DataListPopup list(MallMapActivity a, int i) {
        // The earlier popup is kept so the wait sees the new one appear, and the new one is cast
        // to the category list popup.
        PopupWindow before = latestPopup();
        ((View) cell(a, i, 0).getParent()).performClick();
        waitFor(() -> latestPopup() != before);
        return (MallMapActivity.DataListPopup) latestPopup();
    }

    private static List<PoiVO> poi(String kind, InvestDetailVO vo, int page) {
        return App.getApi().poi(kind, vo.getBasic().getLng(), vo.getBasic().getLat(), page).toBlocking().first().getData();
    }

    // the map is centred on the mall's marker with its info window; cells show counts and list nearby places
    @Test
    public void mapShowsMallAndCategoryLists() {
        InvestDetailVO vo = vo("m1");
        MallMapActivity a = open(vo);
        MapView m = map(a);
        List<View> markers = markers(m, true);
        assertEquals(1, markers.size());
        // The single marker must sit on the mall's coordinates, to within 1e-9.
        assertEquals(31.3108, ((Marker) markers.get(0).getTag()).getPosition().latitude, 1e-9);
        assertEquals(120.6262, ((Marker) markers.get(0).getTag()).getPosition().longitude, 1e-9);
        assertEquals(R.drawable.ic_marker_red, icon(markers.get(0)));
        assertTrue(centred(m, markers.get(0)));
        View info = markers(m, false).get(0);
        assertEquals("观前天元广场", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        info.performClick();
        Intent street = shadowOf(a).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), street.getComponent().getClassName());
        InvestDetailVO.MapInfo mi = vo.getMapinfo();
        // The cells follow the order housing, office, bus and subway, hospital and school; the
        // same kinds name the poi queries.
        String[] counts = {mi.getHousing(), mi.getOffice(), mi.getBusandsubway(), mi.getHospitalandschool()};
        String[] titles = {"小区", "写字楼", "地铁/公交车", "医院/学校"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], cell(a, i, 0).getText().toString());
            assertEquals("约" + counts[i] + "个", cell(a, i, 1).getText().toString());
        }
        MallMapActivity.DataListPopup p = list(a, 0);
        assertEquals("小区", p.tv_title.getText().toString());
        assertEquals("约" + counts[0] + "个", p.tv_value.getText().toString());
        // The popup lists page 1 of the housing query. Rows are numbered from "1、", and their
        // label shows the place's distance.
        List<PoiVO> expected = poi("housing", vo, 1);
        assertEquals(expected.size(), p.list_view.getAdapter().getCount());
        View row = p.list_view.getAdapter().getView(0, null, p.list_view);
        assertEquals("1、" + expected.get(0).getName(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(expected.get(0).getDistance(), ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
    }

    // a zero count disables its category cell
    @Test
    public void zeroCountDisablesCategory() {
        MallMapActivity a = open(vo("m23"));
        // For m23, cells 1 and 3 show zero counts and must be disabled, while cell 0 stays
        // enabled.
        assertEquals("约0个", cell(a, 1, 1).getText().toString());
        assertEquals("约0个", cell(a, 3, 1).getText().toString());
        assertFalse(((View) cell(a, 1, 0).getParent()).isEnabled());
        assertFalse(((View) cell(a, 3, 0).getParent()).isEnabled());
        assertTrue(((View) cell(a, 0, 0).getParent()).isEnabled());
    }

    // picking a place moves the camera there and keeps one blue marker for it
    @Test
    public void pickingPlaceMovesCameraAndSetsBlueMarker() {
        InvestDetailVO vo = vo("m1");
        MallMapActivity a = open(vo);
        MapView m = map(a);
        ListView lv = list(a, 2).list_view;
        // a null place, which the list hides, does not stop a pick
        ((KBasicAdapter<PoiVO>) lv.getAdapter()).add(null);
        // Positions 1 and 2 are compared with the same positions on page 1 of the bus and subway
        // query; the null added at the end does not shift them.
        List<PoiVO> places = poi("busandsubway", vo, 1);
        for (int pos : new int[]{1, 2}) {
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
            List<View> markers = markers(m, true);
            // Each pick leaves exactly two markers, the red mall marker first and one blue place
            // marker second, so the second pick moves the blue marker instead of adding a third.
            assertEquals(2, markers.size());
            Marker blue = (Marker) markers.get(1).getTag();
            assertEquals(Double.parseDouble(places.get(pos).getLat()), blue.getPosition().latitude, 1e-9);
            assertEquals(Double.parseDouble(places.get(pos).getLng()), blue.getPosition().longitude, 1e-9);
            assertEquals(R.drawable.ic_marker_blue, icon(markers.get(1)));
            assertTrue(centred(m, markers.get(1)));
            // The camera follows the picked place, so the mall marker is no longer centred.
            assertFalse(centred(m, markers.get(0)));
            // The picked row shows its expand_wrapper.
            assertEquals(View.VISIBLE, lv.getAdapter().getView(pos, null, lv).findViewById(R.id.expand_wrapper).getVisibility());
        }
    }

    // the hospital/school list loads the next page at its end until a page is empty
    @Test
    public void hospitalListLoadsMoreAtItsEnd() {
        InvestDetailVO vo = vo("m1");
        MallMapActivity a = open(vo);
        ListView lv = list(a, 3).list_view;
        // Page 1 holds 10 places and page 2 adds 3, so item 12 is the third entry of page 2.
        assertEquals(10, lv.getAdapter().getCount());
        lv.smoothScrollToPosition(9);
        waitFor(() -> lv.getAdapter().getCount() == 13);
        assertEquals(poi("hospitalandschool", vo, 2).get(2).getName(), ((PoiVO) lv.getAdapter().getItem(12)).getName());
        // After another scroll to the end and a long idle, the count must still be 13.
        lv.smoothScrollToPosition(12);
        idle(1000);
        assertEquals(13, lv.getAdapter().getCount());
    }

    // street view shows the panorama at the mall's coordinates
    @Test
    public void streetViewAtMallCoordinates() {
        StreetViewActivity s = launch(StreetViewActivity.class, intent(StreetViewActivity.class, vo("m1")));
        ViewGroup panorama = s.findViewById(R.id.panorama_view);
        // The panorama's first child shows latitude, then longitude, joined by a comma and a
        // space.
        assertEquals("31.3108, 120.6262", ((TextView) panorama.getChildAt(0)).getText().toString());
        assertEquals("观前天元广场", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
        // without a detail the screen closes; a detail without basic info has no place to show
        assertTrue(launch(StreetViewActivity.class, intent(StreetViewActivity.class, null)).isFinishing());
        StreetViewActivity bare = launch(StreetViewActivity.class, intent(StreetViewActivity.class, new InvestDetailVO()));
        // A bare InvestDetailVO still opens the screen, and it shows "0.0, 0.0".
        assertEquals("0.0, 0.0", ((TextView) ((ViewGroup) bare.findViewById(R.id.panorama_view)).getChildAt(0)).getText().toString());
    }
}
