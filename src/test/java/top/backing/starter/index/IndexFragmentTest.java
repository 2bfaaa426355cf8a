/*
 * Robolectric tests of the home tab inside MainActivity, each starting from the state open()
 * builds: the activity launched, pager page 0's view found, and its recycler list at 13 items. The
 * district and price popups set labels that the search button carries to pager page 1. The type
 * tabs swap the banner cards. The popular rows and the last row lead either to
 * MallDetailActivityV2 or to page 1. The helpers read back the started intent and scroll a row
 * into being so that its view holder exists.
 */
package top.backing.starter.index;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import top.backing.starter.AppTestCase;
import top.backing.starter.MainActivity;
import top.backing.starter.R;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.MallItemVO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IndexFragmentTest extends AppTestCase {
    private MainActivity main;
    private ViewPager pager;
    private View home;
    private RecyclerView rv;

    @Before
    public void open() {
        main = launch(MainActivity.class, null);
        pager = main.findViewById(R.id.view_pager);
        // Page 0 of the pager is the home fragment, and its root view is taken from the adapter
        // rather than searched for in the activity.
        home = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        rv = home.findViewById(R.id.recycler_view);
        // Setup waits for the list to hold 13 items; popularRowsAndFooter relies on that count
        // when it treats row 12 as the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
    }

    private String title(View v) {
        return ((TextView) v.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Clicks the view and checks that the next started activity is MallDetailActivityV2 carrying
     * id as its "PARAMS_DATA" extra. If the click started nothing, next is null and the check
     * fails with a NullPointerException.
     */
    private void opensDetail(View v, String id) {
        v.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MallDetailActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getSerializableExtra("PARAMS_DATA"));
    }

    private View row(int pos) {
        // A RecyclerView only binds holders for positions it has laid out, so the list scrolls and
        // idles first; otherwise findViewHolderForAdapterPosition could return null for an
        // off-screen row.
        rv.scrollToPosition(pos);
        idle(50);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    // "区域" and "总价" list meta's districts and prices, picks become labels, search applies them on the list tab
    @Test
    public void districtAndPriceSearchTheList() {
        // Parallel arrays: index 0 is the district button, whose popup has 6 entries and whose
        // pick is 1; index 1 is the price button, with 5 entries and pick 3.
        int[] buttons = {R.id.btn_usage, R.id.btn_size};
        int[] sizes = {6, 5};
        int[] picks = {1, 3};
        for (int i = 0; i < 2; i++) {
            // The popup showing before the click is kept so the wait can tell the new popup from
            // the old one, which on the second pass is the district popup.
            PopupWindow old = latestPopup();
            TextView button = home.findViewById(buttons[i]);
            button.performClick();
            waitFor(() -> latestPopup() != old && latestPopup().isShowing());
            ListView list = latestPopup().getContentView().findViewById(R.id.list_view);
            assertEquals(sizes[i], list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(picks[i], null, list), picks[i], picks[i]);
        }
        assertEquals("姑苏区", ((TextView) home.findViewById(R.id.btn_usage)).getText().toString());
        assertEquals("300-500万", ((TextView) home.findViewById(R.id.btn_size)).getText().toString());
        home.findViewById(R.id.btn_search).performClick();
        // Search moves the pager to page 1, the list tab. There, 2 data rows must remain once
        // footer views are left out of the count.
        assertEquals(1, pager.getCurrentItem());
        View list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ListView rows = list.findViewById(R.id.list_view);
        waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 2);
        assertEquals("南门商务大厦", ((MallItemVO) rows.getItemAtPosition(0)).getName());
        assertEquals("姑苏区", ((TextView) list.findViewById(R.id.btn_area)).getText().toString());
        assertEquals("300-500万", ((TextView) list.findViewById(R.id.btn_price)).getText().toString());
    }

    // each type tab loads the banner for its type; a banner card opens its mall
    @Test
    public void typeTabsLoadBanner() {
        int[] tabs = {R.id.tab_office, R.id.tab_complex, R.id.tab_park, R.id.tab_shop};
        String[] firsts = {"湖西CBD国际大厦", "金鸡湖畔商业广场", "独墅湖创新产业园", "石路步行街临街旺铺"};
        // Each tab click must change the first banner card's title to the expected name. After the
        // loop the shop tab is selected, so the 3-card and m2 checks apply to its banner.
        for (int i = 0; i < 4; i++) {
            home.findViewById(tabs[i]).performClick();
            String f = firsts[i];
            waitFor(() -> {
                RecyclerView banner = home.findViewById(R.id.banner);
                return banner.getChildCount() > 0 && f.equals(title(banner.getChildAt(0)));
            });
        }
        RecyclerView banner = home.findViewById(R.id.banner);
        assertEquals(3, banner.getAdapter().getItemCount());
        opensDetail(banner.getChildAt(0), "m2");
    }

    // the popular rows come from indexDataList and open their mall; the footer switches to the list tab
    @Test
    public void popularRowsAndFooter() {
        assertEquals("观前天元广场", title(row(4)));
        assertEquals("相城大道商业广场", title(row(11)));
        opensDetail(row(4), "m1");
        // Row 12 is the last of the 13 items. Clicking it switches the pager instead of starting
        // an activity.
        row(12).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
    }
}
