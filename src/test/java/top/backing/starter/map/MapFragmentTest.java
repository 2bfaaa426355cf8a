/*
 * Drives the map tab of the main screen under Robolectric and checks which markers it draws as the
 * camera and the filter popups change. open() launches the main activity, switches to the map tab,
 * finds the MapFragment among the support fragments and waits for the district circles; every test
 * starts from there. markers() and marker() read marker views straight from the MapView's
 * children. camera() reads the map's private camera field by reflection, and zoom() moves the
 * camera so the fragment fetches again. Assertions compare the markers() string, so the order of
 * the MapView children matters.
 */
package top.backing.starter.map;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;

import java.lang.reflect.Field;

import top.backing.starter.AppTestCase;
import top.backing.starter.MainActivity;
import top.backing.starter.R;
import top.backing.starter.SearchActivity;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.QueryParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapFragmentTest extends AppTestCase {
    /**
     * Expected markers() text for the starting view: each circle's title joined to its count,
     * separated by spaces. open() and the zoom-out test wait for exactly this string.
     */
    private static final String DISTRICTS = "姑苏区5 工业园区6 高新区5 吴中区4 相城区4";
    private MainActivity main;
    private MapFragment fragment;
    private View root;
    private MapView mapView;

    private void open() {
        main = launch(MainActivity.class, null);
        main.findViewById(R.id.btn_main_map).performClick();
        // The last MapFragment found wins. If none is attached, fragment stays null and the next
        // line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) fragment = (MapFragment) f;
        }
        root = fragment.getView();
        mapView = root.findViewById(R.id.mapview);
        // Waits until all five district circles are drawn, so no test acts on a map that is only
        // partly built.
        waitFor(() -> markers().equals(DISTRICTS));
    }

    /** What each marker shows: a circle's title and count, else the item's id. */
    private String markers() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View v = mapView.getChildAt(i);
            // Only children tagged with a Marker count; any other MapView child is skipped.
            if (!(v.getTag() instanceof Marker)) continue;
            TextView count = v.findViewById(R.id.tv_count);
            // A child with a tv_count view is a district circle and yields its title plus its
            // count, e.g. 姑苏区 and 5 give 姑苏区5. Otherwise it is a level-1 marker and yields the id
            // of the MapCountItem tagged on its Marker, e.g. m1.
            s.append(s.length() > 0 ? " " : "").append(count == null ? ((MapCountItem) ((Marker) v.getTag()).getTag()).getId()
                    : ((TextView) v.findViewById(R.id.tv_title)).getText() + "" + count.getText());
        }
        return s.toString();
    }

    /**
     * Counts children the same way as markers(), so marker(0) is the view behind the first entry
     * of that string.
     */
    private View marker(int index) {
        int n = 0;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            // Because && short-circuits, n only advances on Marker children.
            if (mapView.getChildAt(i).getTag() instanceof Marker && n++ == index) return mapView.getChildAt(i);
        }
        throw new AssertionError("no marker " + index);
    }

    private CameraPosition camera() throws Exception {
        // Reflection on the map class's private camera field; if that field is absent, this throws
        // NoSuchFieldException.
        Field f = TencentMap.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (CameraPosition) f.get(mapView.getMap());
    }

    private void zoom(double lat, double lng, float zoom) {
        // Tilt and bearing are both zero, so only the target and the zoom change.
        mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), zoom, 0, 0)));
    }

    /**
     * Clicks a filter button, waits for its popup to show, then clicks the row-th list item using
     * a freshly built item view.
     */
    private void pick(int viewId, int row) {
        root.findViewById(viewId).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        ListView list = latestPopup().getContentView().findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test // the city is centred, a district circle drills to level-1 markers, a marker's card opens the detail
    public void districtCirclesDrillDownToACardThatOpensTheDetail() throws Exception {
        open();
        // On start the fragment centres the city at zoom 9.
        assertEquals(9, camera().zoom, 0);
        assertEquals(31.2990, camera().target.latitude, 1e-4);
        assertEquals(120.5853, camera().target.longitude, 1e-4);
        // Clicking the first circle (姑苏区) zooms in to 11 and replaces the circles with its level-1
        // markers.
        marker(0).performClick();
        waitFor(() -> markers().equals("m1 m2 m3 m4 m5"));
        assertEquals(11, camera().zoom, 0);
        marker(0).performClick();
        // Clicking a level-1 marker shows a card popup. Clicking the card starts the detail screen
        // with the marker id as PARAMS_DATA.
        View card = latestPopup().getContentView();
        assertEquals("观前天元广场", ((TextView) card.findViewById(R.id.title)).getText().toString());
        card.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MallDetailActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("m1", next.getSerializableExtra("PARAMS_DATA"));
    }

    @Test // zooming in past 9 shows the markers around the centre, zooming out the district circles again
    public void zoomAcrossLevelNineAndTenRefetches() {
        open();
        // Zoom 10.2 is past 9, so the markers around the given centre replace the circles.
        zoom(31.3237, 120.7235, 10.2f);
        waitFor(() -> markers().equals("m7 m8 m11"));
        // Back at zoom 9 the district circles return, wherever the camera is centred.
        zoom(31.10, 120.30, 9f);
        waitFor(() -> markers().equals(DISTRICTS));
    }

    @Test // filter picks refetch and label their buttons, "不限" resets (a total price "不限" sends no price), the area outlasts zooming; search opens
    public void filtersRefetchAndSearchOpens() throws Exception {
        open();
        pick(R.id.btn_type, 4);
        // With type row 4 picked the counts shrink, and 姑苏区 drops out of the string.
        waitFor(() -> markers().equals("工业园区1 高新区2 吴中区1 相城区1"));
        Thread.sleep(300);
        pick(R.id.btn_area, 3);
        waitFor(() -> markers().equals("高新区2"));
        Thread.sleep(300);
        // Row 0 is 不限. It clears the type filter and the button label goes back to 类型, while the
        // 高新区 area pick stays, giving 高新区5.
        pick(R.id.btn_type, 0);
        waitFor(() -> markers().equals("高新区5"));
        TextView type = root.findViewById(R.id.btn_type);
        assertEquals("类型", type.getText().toString());
        assertTrue(type.isEnabled());
        assertEquals("高新区", ((TextView) root.findViewById(R.id.btn_area)).getText().toString());
        // Zooming in and back out keeps the area filter, so only 高新区5 returns.
        zoom(31.30, 120.57, 10f);
        waitFor(() -> markers().equals("m12 m13 m14 m15 m16"));
        zoom(31.30, 120.57, 9f);
        waitFor(() -> markers().equals("高新区5"));
        Thread.sleep(300);
        root.findViewById(R.id.btn_price).performClick();
        waitFor(() -> latestPopup().isShowing());
        // In the price popup, btn_type switches to total price. Its row 0, 不限, sets the label to
        // 总价 and leaves the price in the private params field null.
        latestPopup().getContentView().findViewById(R.id.btn_type).performClick();
        ListView prices = latestPopup().getContentView().findViewById(R.id.list_view);
        prices.performItemClick(prices.getAdapter().getView(0, null, prices), 0, 0);
        assertEquals("总价", ((TextView) root.findViewById(R.id.btn_price)).getText().toString());
        Field params = MapFragment.class.getDeclaredField("params");
        params.setAccessible(true);
        assertNull(((QueryParams) params.get(fragment)).getPrice());
        // The search button starts SearchActivity.
        root.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
