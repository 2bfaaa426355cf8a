/*
 * Robolectric tests of the mall list tab, reached through MainActivity's house button. open()
 * takes pager page 1 and waits for a first page of 10 rows. rows() counts data rows without footer
 * views, and footer() reads the visibility of the footer message's parent. The tests drive the
 * filter popups, the sort button, scrolling and pull-to-refresh. They check the refetched rows,
 * labels and toasts, and in one case the fragment's private query. The server field can be stopped
 * and restarted on its port to make a page fail.
 */
package top.backing.starter.mall;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import top.backing.starter.AppTestCase;
import top.backing.starter.MainActivity;
import top.backing.starter.R;
import top.backing.starter.SearchActivity;
import top.backing.starter.index.SelectedQueryEvent;
import top.backing.stubserver.StubServer;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallListFragmentTest extends AppTestCase {
    private MainActivity main;
    private MallListFragment fragment;
    private View v;
    private ListView lv;

    @Before
    public void open() {
        main = launch(MainActivity.class, null);
        main.findViewById(R.id.btn_main_house).performClick();
        fragment = (MallListFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter()).getItem(1);
        v = fragment.getView();
        lv = v.findViewById(R.id.list_view);
        waitFor(() -> rows() == 10);
    }

    private int rows() {
        // Footer views count in getCount, so they are subtracted; with one footer and a full first
        // page this is 11 - 1 = 10.
        return lv.getCount() - lv.getFooterViewsCount();
    }

    private String first() {
        return ((MallItemVO) lv.getItemAtPosition(0)).getName();
    }

    private String text(int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean footer() {
        return ((View) v.findViewById(R.id.tv_load_msg).getParent()).getVisibility() == View.VISIBLE;
    }

    /**
     * After jumping to the last item, the list's registered scroll listener is called by hand with
     * SCROLL_STATE_IDLE, which is what asks for the next page.
     */
    private void scroll() {
        lv.setSelection(lv.getCount() - 1);
        idle(50);
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, SCROLL_STATE_IDLE);
    }

    private void click(int id) throws InterruptedException {
        // Sleeping 310 ms of real time keeps consecutive clicks at least that far apart.
        Thread.sleep(310);
        v.findViewById(id).performClick();
        idle(1);
    }

    private void pick(int id, int pos) throws InterruptedException {
        click(id);
        // Waits for a showing popup, then clicks entry pos in its list, building the row view
        // through the adapter because popup rows may not be laid out.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        ListView pl = latestPopup().getContentView().findViewById(R.id.list_view);
        pl.performItemClick(pl.getAdapter().getView(pos, null, pl), pos, pos);
    }

    // page 1 on open, scroll loads page 2, a pull (spinner end signalled: Robolectric skips it) reloads page 1, a row opens the detail, search opens SearchActivity
    @Test
    public void pagesRefreshesAndOpensScreens() throws Exception {
        assertEquals("观前天元广场", first());
        scroll();
        waitFor(() -> rows() == 20);
        // pullToRefresh comes from AppTestCase; after it the list must drop from 20 rows back to
        // the 10 of page 1.
        pullToRefresh(lv);
        waitFor(() -> rows() == 10);
        // A row click opens the detail with the mall id as "PARAMS_DATA"; after the refresh,
        // position 0 is m1.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("m1", shadowOf(main).getNextStartedActivity().getSerializableExtra("PARAMS_DATA"));
        v.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // area, size, price and type popups from meta each set their label and narrow the refetched list
    @Test
    public void filtersSetQueryAndRefetch() throws Exception {
        int[] buttons = {R.id.btn_area, R.id.btn_size, R.id.btn_price, R.id.btn_type};
        // Filters stack, so each pick narrows the rows left by the earlier ones: 10 becomes 6, 3,
        // 2 and then 1.
        int[] picks = {2, 3, 4, 2};
        String[] labels = {"工业园区", "100-300㎡", "3万以上", "写字楼"};
        int[] counts = {6, 3, 2, 1};
        for (int i = 0; i < 4; i++) {
            pick(buttons[i], picks[i]);
            int n = counts[i];
            waitFor(() -> rows() == n);
            assertEquals(labels[i], text(buttons[i]));
            // A button stays enabled after its pick, so it can be opened again.
            assertTrue(v.findViewById(buttons[i]).isEnabled());
        }
        assertEquals("湖西CBD国际大厦", first());
    }

    // sort cycles desc, asc, none with toasts and icons; the toast names total price once a total-price filter is set
    @Test
    public void sortCycles() throws Exception {
        ImageView sort = v.findViewById(R.id.btn_sort);
        // The third click, back to no sort, shows no new toast. toast() still returns the second
        // message, and the shown count stays at 2.
        String[] toasts = {"按单价由高到低", "按单价由低到高", "按单价由低到高"};
        int[] icons = {R.drawable.ic_sort_desc, R.drawable.ic_sort_asc, R.drawable.ic_sort_grey};
        String[] firsts = {"金鸡湖畔商业广场", "黄桥产业园", "观前天元广场"};
        for (int i = 0; i < 3; i++) {
            click(R.id.btn_sort);
            String f = firsts[i];
            waitFor(() -> f.equals(first()));
            assertEquals(toasts[i], toast());
            assertEquals(icons[i], shadowOf(sort.getDrawable()).getCreatedFromResId());
        }
        assertEquals(2, ShadowToast.shownToastCount());
        click(R.id.btn_price);
        waitFor(() -> latestPopup().isShowing());
        // The price popup has its own btn_type switch to total prices; picking entry 2 there sets
        // a total-price filter.
        latestPopup().getContentView().findViewById(R.id.btn_type).performClick();
        ListView pl = latestPopup().getContentView().findViewById(R.id.list_view);
        pl.performItemClick(pl.getAdapter().getView(2, null, pl), 2, 2);
        // With sort back at none, the next click restarts the cycle at descending, now named by
        // total price.
        click(R.id.btn_sort);
        waitFor(() -> "东吴商业中心".equals(first()));
        assertEquals("按总价由高到低", toast());
    }

    // "不限" resets the area, size and type labels and drops the filter from the query; a total price "不限" sends no price
    @Test
    public void unlimitedResetsFilter() throws Exception {
        int[] buttons = {R.id.btn_area, R.id.btn_size, R.id.btn_type};
        String[] labels = {"区域", "面积", "类型"};
        for (int i = 0; i < 3; i++) {
            // Pick 1 is a real value that leaves fewer than 10 rows. Pick 0 is "不限", which must
            // bring back all 10 rows and the placeholder label.
            pick(buttons[i], 1);
            waitFor(() -> rows() < 10);
            pick(buttons[i], 0);
            waitFor(() -> rows() == 10);
            assertEquals(labels[i], text(buttons[i]));
        }
        click(R.id.btn_price);
        waitFor(() -> latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.btn_type).performClick();
        ListView pl = latestPopup().getContentView().findViewById(R.id.list_view);
        pl.performItemClick(pl.getAdapter().getView(0, null, pl), 0, 0);
        assertEquals("总价", text(R.id.btn_price));
        // params is a private field, so it is read by reflection; a total price of "不限" leaves its
        // price null.
        Field params = MallListFragment.class.getDeclaredField("params");
        params.setAccessible(true);
        assertNull(((QueryParams) params.get(fragment)).getPrice());
    }

    // a failed page stops the footer and says so, and the next scroll asks for that page again
    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        // The port is kept so that a new stub server can be started on the same one after the
        // failure.
        int port = server.port();
        server.stop();
        scroll();
        waitFor(() -> !footer());
        assertEquals("加载失败", toast());
        server = StubServer.start(port);
        // Reaching 20 rows after the restart shows that page 2 was asked for again.
        scroll();
        waitFor(() -> rows() == 20);
    }

    // an empty later page shows "没有更多了" in the footer; an empty first page shows the empty view instead
    @Test
    public void emptyPages() throws Exception {
        // The pages hold 10, 10 and 4 rows, so the third scroll ends at 24 and the next scroll
        // gets an empty page.
        for (int n : new int[]{20, 24}) {
            scroll();
            waitFor(() -> rows() == n);
        }
        scroll();
        waitFor(() -> "没有更多了".equals(text(R.id.tv_load_msg)));
        // The end of the list keeps the footer visible with its message, with no spinner and no
        // empty view.
        assertTrue(footer() && !shown(R.id.progress_bar) && !shown(R.id.empty_view));
        pick(R.id.btn_area, 1);
        waitFor(() -> rows() == 5);
        // Type pick 4 on top of area pick 1 leaves no mall, so the first page itself is empty.
        pick(R.id.btn_type, 4);
        waitFor(() -> shown(R.id.empty_view));
        assertEquals(0, rows());
        assertFalse(footer());
    }

    // SelectedQueryEvent ignores the placeholder labels "区域", "总价" and "不限" and refetches from page 1
    @Test
    public void homeQueryIgnoresPlaceholders() {
        scroll();
        waitFor(() -> rows() == 20);
        // Both labels are placeholders, so no filter is set. The refetch still drops the list from
        // 20 rows back to 10.
        EventBus.getDefault().post(new SelectedQueryEvent("区域", "总价"));
        waitFor(() -> rows() == 10);
        EventBus.getDefault().post(new SelectedQueryEvent("不限", "不限"));
        // The second event also leaves 10 rows, so the wait is on the footer going away rather
        // than on the row count.
        waitFor(() -> !footer());
        assertEquals(10, rows());
        assertEquals("区域", text(R.id.btn_area));
        // The price button shows its own placeholder "价格" here, not the "总价" text the event
        // carried.
        assertEquals("价格", text(R.id.btn_price));
    }
}
