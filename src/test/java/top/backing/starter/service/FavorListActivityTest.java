/*
 * Checks the favourites list screen against the test server: the first page, paging on scroll,
 * pull-to-refresh and opening a detail. open() logs in a phone, adds malls m1 to m12 as favourites
 * through the blocking API, launches FavorListActivity and waits for a first page of 10 rows.
 * scrollToEnd moves to the last row and drags, which asks for the next page.
 */
package top.backing.starter.service;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import top.backing.starter.App;
import top.backing.starter.AppTestCase;
import top.backing.starter.R;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.MallItemVO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FavorListActivityTest extends AppTestCase {
    private static ListView open(String phone) {
        login(phone);
        // Twelve favourites make a first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) App.getApi().favorMall("m" + i).toBlocking().first();
        ListView list = launch(FavorListActivity.class, intent(FavorListActivity.class, null)).findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 10);
        return list;
    }

    private static void scrollToEnd(ListView list) {
        // Jumps to the last row, lets layout run, then drags; this gesture makes the list load
        // more.
        list.setSelection(list.getCount() - 1);
        idle(100);
        drag(list, 400, 50);
    }

    private static String id(ListView list, int position) {
        return ((MallItemVO) list.getItemAtPosition(position)).getId();
    }

    @Test
    public void favouritesPageOnScrollRefreshAndOpenTheirDetail() throws Exception {
        ListView list = open("13900000501");
        assertEquals("m1", id(list, 0));
        assertEquals(App.getApi().hopscaInfo("m1").toBlocking().first().getData().getBasic().getName(),
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 12);
        assertEquals("m12", id(list, 11));
        // Removes m1 on the server. The refresh then restarts at page one: 10 rows, beginning at
        // m2.
        App.getApi().unFavorMall("m1").toBlocking().first();
        pullToRefresh(list);
        waitFor(() -> list.getCount() == 10);
        assertEquals("m2", id(list, 0));
        // After the refresh, row 2 is m4, and its id goes to the detail screen as PARAMS_DATA.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(MallDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals("m4", detail.getSerializableExtra("PARAMS_DATA"));
    }

    @Test
    public void emptyPageEndsPagingUntilARefreshRestartsAtPageOne() throws Exception {
        ListView list = open("13900000502");
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 12);
        scrollToEnd(list);
        // The third page comes back empty: 加载失败 is toasted and the 12 rows stay.
        waitFor(() -> "加载失败".equals(toast()));
        assertEquals(12, list.getCount());
        // Ten more favourites are added, yet the scroll below loads nothing and shows no toast
        // within 50 idles of 20 ms, because paging has ended.
        for (int i = 13; i <= 22; i++) App.getApi().favorMall("m" + i).toBlocking().first();
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(list);
        for (int i = 0; i < 50; i++) idle(20);
        assertEquals(12, list.getCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The refresh restarts paging at page one: 10 rows, then a single scroll gives 20, with
        // m20 last.
        pullToRefresh(list);
        waitFor(() -> list.getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 20);
        assertEquals("m20", id(list, 19));
    }

    @Test
    public void withoutLoginTheListStaysEmptyAndSaysRefreshFailed() {
        // With no login the first fetch fails, so the list stays empty and 刷新失败 is toasted.
        ListView list = launch(FavorListActivity.class, intent(FavorListActivity.class, null)).findViewById(R.id.list_view);
        waitFor(() -> "刷新失败".equals(toast()));
        assertEquals(0, list.getCount());
    }
}
