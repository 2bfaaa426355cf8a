/*
 * Robolectric tests for the list adapter, the location and usage pickers, ratio-sized views and a
 * screen without a toolbar, run against the stub server started by AppTestCase. Pickers are shown
 * under a throwaway activity's decor view, and row taps are simulated by pick, which builds the
 * row view from the adapter and calls performItemClick. The location test needs meta first, so it
 * waits for App.getMeta to deliver before building the picker.
 */
package top.backing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import top.backing.base.BaseActivity;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.App;
import top.backing.starter.AppTestCase;
import top.backing.starter.MetaData;
import top.backing.starter.R;
import top.backing.starter.mall.SubwayLine;
import top.backing.starter.partial.LocationPopupWindow;
import top.backing.starter.partial.UsagePopupWindow;
import top.backing.ui.RatioFrameLayout;
import top.backing.ui.RatioImageView;

import static org.junit.Assert.*;

public class PickersAndViewsTest extends AppTestCase {
    private static View anchor() {
        // setup drives the activity through create, start and resume, so its decor view is
        // attached and can anchor a popup.
        return Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
    }

    private static void pick(ListView list, int position) {
        // The row view is built from the adapter rather than taken from the list, so the click
        // works whether or not the list has laid out rows; position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String picks(LocationPopupWindow p) {
        // Joins the mode and both levels with "/" so one assertion checks all three, for example
        // 区域/工业园区/金鸡湖.
        return p.getFirstSelection() + "/" + p.getSecondSelection() + "/" + p.getThirdSelection();
    }

    @Test
    public void adapterIgnoresPositionsPastTheEnd() {
        KBasicAdapter<String> adapter = new KBasicAdapter<String>(Arrays.asList("a", "b")) {
            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.popup_list_item;
            }

            @Override
            protected void renderItemView(Context context, KViewHolder holder, int position, String item) {
            }
        };
        // Index 2 is one past the end of a two-item list; the test expects null rather than an
        // exception.
        assertNull(adapter.getItem(2));
        // Removing past the end is expected to do nothing, leaving the count at 2.
        adapter.remove(2);
        assertEquals(2, adapter.getCount());
        adapter.remove(0);
        // Removing index 0 shifts "b" down to position 0.
        assertEquals("b", adapter.getItem(0));
        adapter.removeAll();
        // After removeAll even index 0 is past the end, so it reads as null.
        assertNull(adapter.getItem(0));
    }

    @Test
    public void locationPickerReturnsNoLimitOrDistrictAndAreaOrLineAndStation() {
        MetaData[] meta = new MetaData[1];
        // Meta arrives asynchronously from the server; the one-element array lets the lambda hand
        // it out, and waitFor pumps the looper until it is set.
        App.getInst().getMeta(m -> meta[0] = m);
        waitFor(() -> meta[0] != null);
        List<SubwayLine> lines = new Gson().fromJson("[{name:'不限',stations:[]},{name:'1号线',stations:['乐桥','星海广场']}]",
                new TypeToken<List<SubwayLine>>() {}.getType());
        View anchor = anchor();
        LocationPopupWindow popup = new LocationPopupWindow(anchor.getContext(), lines, meta[0].getLocation().getDistricts());
        ListView first = popup.getContentView().findViewById(R.id.list_view_first);
        ListView second = popup.getContentView().findViewById(R.id.list_view_second);
        popup.showAsDropDown(anchor);
        // Picking the district at first-list position 2 keeps the popup open and fills the second
        // list, which the test expects to have 4 rows.
        pick(first, 2);
        assertTrue(popup.isShowing());
        assertEquals(4, second.getAdapter().getCount());
        // A second-level pick closes the popup and records the selection.
        pick(second, 1);
        assertFalse(popup.isShowing());
        assertEquals("区域/工业园区/金鸡湖", picks(popup));
        View area = popup.getContentView().findViewById(R.id.btn_area);
        View subway = popup.getContentView().findViewById(R.id.btn_subway);
        popup.showAsDropDown(anchor);
        subway.performClick();
        area.performClick();
        // Switching to subway and back to area leaves the second list empty until a district is
        // picked again.
        assertEquals(0, second.getAdapter().getCount());
        pick(first, 2);
        // Picking position 0 after position 2 shows that choosing 不限 closes the popup at once with
        // both levels 不限 and empties the second list again.
        pick(first, 0);
        assertFalse(popup.isShowing());
        assertEquals("区域/不限/不限", picks(popup));
        assertEquals(0, second.getAdapter().getCount());
        popup.showAsDropDown(anchor);
        subway.performClick();
        // In subway mode position 1 is 1号线 from the lines built above, and its station 1 is 星海广场.
        pick(first, 1);
        pick(second, 1);
        assertFalse(popup.isShowing());
        assertEquals("地铁/1号线/星海广场", picks(popup));
    }

    @Test
    public void usagePickerListsMetaFormatsOnceLoadedAndReturnsThePick() {
        View anchor = anchor();
        // The usage picker gets no data from the test; its adapter appears only after it loads
        // formats itself, hence the wait below.
        UsagePopupWindow popup = new UsagePopupWindow(anchor.getContext());
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        popup.showAsDropDown(anchor);
        waitFor(() -> list.getAdapter() != null);
        // Five rows are expected, and row 0's view is disabled, so it cannot be picked.
        assertEquals(5, list.getAdapter().getCount());
        assertFalse(list.getAdapter().getView(0, null, list).isEnabled());
        // Row 2 is expected to be 零售, and picking it closes the popup.
        pick(list, 2);
        assertFalse(popup.isShowing());
        assertEquals("零售", popup.getSelection());
    }

    @Test
    public void ratioViewsTakeTheirHeightFromTheWidth() {
        // The activity is built but not set up, since measuring needs only a context, not a
        // window.
        Activity c = Robolectric.buildActivity(Activity.class).get();
        int width = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
        // An UNSPECIFIED height imposes no height, so whatever height is measured comes from the
        // ratio.
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        RatioFrameLayout frame = new RatioFrameLayout(c, Robolectric.buildAttributeSet().addAttribute(R.attr.rv_ratio, "0.5").build());
        View child = new View(c);
        frame.addView(child, -1, -1);
        frame.measure(width, free);
        // The frame's height is width × rv_ratio: 400 × 0.5 = 200, and the match-parent child gets
        // the same 200.
        assertEquals(200, frame.getMeasuredHeight());
        assertEquals(200, child.getMeasuredHeight());
        RatioImageView image = new RatioImageView(c, Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "2").build());
        image.measure(width, free);
        // The image's ratio divides instead: height = width / ratio, 400 / 2 = 200.
        assertEquals(200, image.getMeasuredHeight());
        int height = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        // Without a ratio attribute both views keep the EXACTLY height of 300 they are given.
        for (View plain : new View[]{new RatioFrameLayout(c), new RatioImageView(c)}) {
            plain.measure(width, height);
            assertEquals(300, plain.getMeasuredHeight());
        }
    }

    /**
     * A minimal BaseActivity: toolbar layout id 0, and a list-item layout borrowed as content.
     */
    public static class NoToolbarActivity extends BaseActivity {
        @Override
        protected int getToolbarLayout() {
            return 0;
        }

        @Override
        protected int bindLayout() {
            return R.layout.popup_list_item;
        }

        @Override
        protected void initEvent() {
        }
    }

    // a screen whose toolbar layout is 0 shows its content alone
    @Test
    public void screenWithoutToolbarShowsItsContentAlone() {
        ViewGroup page = Robolectric.buildActivity(NoToolbarActivity.class).setup().get().findViewById(R.id.page_container);
        // A single child means no toolbar was inflated beside the bound layout.
        assertEquals(1, page.getChildCount());
    }
}
