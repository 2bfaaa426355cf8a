/*
 * Robolectric tests of the mall detail screen and the screens it starts, run against the shared
 * server field. open() launches MallDetailActivityV2 with a mall id and waits for the title to
 * fill. The tests then click buttons and check views, toasts, popups and started intents.
 * Favourite state and bookings are read back through App.getApi() or server.records, so the tests
 * check what reached the server and not only what is shown. Tests acting for a user log in first
 * under a distinct phone number, and one test runs without login.
 */
package top.backing.starter.mall;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.backing.component.GalleryActivity;
import top.backing.starter.App;
import top.backing.starter.AppTestCase;
import top.backing.starter.R;
import top.backing.starter.ShareParams;
import top.backing.starter.partial.LoginPopupWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallDetailActivityV2Test extends AppTestCase {
    private static MallDetailActivityV2 open(String id) {
        // intent() puts the mall id into the launch intent. A non-empty title is taken as the sign
        // that the mall's data is bound, and the extra idle gives the lists time to lay out before
        // shown() counts their children.
        MallDetailActivityV2 a = launch(MallDetailActivityV2.class, intent(MallDetailActivityV2.class, id));
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_title)).length() > 0);
        idle(100);
        return a;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static RecyclerView list(MallDetailActivityV2 a, int container) {
        return a.findViewById(container).findViewById(R.id.recycler_view);
    }

    /**
     * Counts the rows a list has laid out, leaving out a trailing btn_more child and marking its
     * presence with "+". For example, 6 rows plus the button gives "6+", and 5 rows with no button
     * gives "5".
     */
    private static String shown(RecyclerView rv) {
        idle(50);
        int n = rv.getChildCount();
        boolean more = n > 0 && rv.getChildAt(n - 1).getId() == R.id.btn_more;
        return (more ? n - 1 : n) + (more ? "+" : "");
    }

    /**
     * Clicks the last laid-out child, which is the more button as long as shown() reports a "+".
     */
    private static void more(RecyclerView rv) {
        rv.getChildAt(rv.getChildCount() - 1).performClick();
    }

    /**
     * getCompoundDrawables()[0] is the left drawable; Robolectric's shadow reports the resource it
     * was created from, so the icon state can be compared with R.drawable ids.
     */
    private static int icon(MallDetailActivityV2 a) {
        return shadowOf(((TextView) a.findViewById(R.id.btn_favor)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static void click(MallDetailActivityV2 a, int id) {
        a.findViewById(id).performClick();
        // A short idle after the click lets posted work run before the caller checks the outcome.
        idle(1);
    }

    // hopscaInfo fills title, photos, prices, intro, lists with more rows and surroundings
    @Test
    public void detailShowsTheMall() {
        MallDetailActivityV2 a = open("m1");
        assertEquals("观前天元广场", text(a.findViewById(R.id.tv_title)));
        assertEquals("4张", text(a.findViewById(R.id.tv_count)));
        assertEquals(4, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        View header = a.findViewById(R.id.header_view);
        assertEquals("姑苏区观前街88号", text(header.findViewById(R.id.tv_address)));
        assertEquals("单价：¥38000 元/㎡    总价：¥1596", text(header.findViewById(R.id.tv_price)));
        assertEquals("地铁1号线乐桥站步行约600米", text(header.findViewById(R.id.tv_desc)));
        View intro = a.findViewById(R.id.intro_view);
        assertEquals("40年", text(intro.findViewById(R.id.tv_rights)));
        assertEquals("苏州城建置业", text(intro.findViewById(R.id.tv_developer)));
        assertTrue(text(intro.findViewById(R.id.tv_intro)).startsWith("观前天元广场位于姑苏区"));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.img_gallery).getVisibility());
        // The first page of each list is 2 dynamics, 6 trades and 2 comments, each followed by a
        // more button.
        assertEquals("2+", shown(list(a, R.id.dynamic_view)));
        assertEquals("6+", shown(list(a, R.id.usage_view)));
        assertEquals("2+", shown(list(a, R.id.comment_view)));
        assertEquals("约13个", text(a.findViewById(R.id.enquipment_view).findViewById(R.id.tv_school_num)));
        // The surroundings "more" button opens MallMapActivity with the whole InvestDetailVO as
        // "PARAMS_DATA", not just the id.
        a.findViewById(R.id.enquipment_view).findViewById(R.id.btn_more).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MallMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("观前天元广场", ((InvestDetailVO) map.getSerializableExtra("PARAMS_DATA")).getBasic().getName());
    }

    // more rows page dynamics by 2, trades by 6, comments by 2 and disappear at the end; no id closes the screen
    @Test
    public void moreRowsPageToTheEndAndNoIdCloses() {
        MallDetailActivityV2 a = open("m1");
        RecyclerView dynamics = list(a, R.id.dynamic_view), trades = list(a, R.id.usage_view), comments = list(a, R.id.comment_view);
        more(dynamics);
        more(trades);
        more(comments);
        // One more click per list gives two pages: 4, 12 and 4 rows, each still followed by the
        // button.
        assertEquals("4+", shown(dynamics));
        assertEquals("12+", shown(trades));
        assertEquals("4+", shown(comments));
        more(dynamics);
        more(trades);
        more(comments);
        // The second click reaches the end: 5, 14 and 5 rows, with last pages of 1, 2 and 1 rows,
        // and no more button.
        assertEquals("5", shown(dynamics));
        assertEquals("14", shown(trades));
        assertEquals("5", shown(comments));
        assertEquals("2024-12-01", text(trades.getChildAt(0).findViewById(R.id.tv_desc)));
        // A null intent carries no mall id, and the screen finishes itself on launch.
        assertTrue(launch(MallDetailActivityV2.class, null).isFinishing());
    }

    // add then remove toggle the icon, the toast and the server's collected flag
    @Test
    public void favouriteAddThenRemove() {
        login("13900000201");
        MallDetailActivityV2 a = open("m2");
        assertEquals(R.drawable.ic_favor, icon(a));
        click(a, R.id.btn_favor);
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(R.drawable.ic_favor_selected, icon(a));
        // The mall is fetched again from the API, so the collected flag is checked where the
        // server keeps it, not only through the icon.
        assertTrue(App.getApi().hopscaInfo("m2").toBlocking().first().getData().isCollected());
        click(a, R.id.btn_favor);
        waitFor(() -> "已取消收藏".equals(toast()));
        assertEquals(R.drawable.ic_favor, icon(a));
        assertFalse(App.getApi().hopscaInfo("m2").toBlocking().first().getData().isCollected());
    }

    // without login, favourite, contact and booking show the login popup and send nothing
    @Test
    public void withoutLoginActionsShowLoginPopup() {
        MallDetailActivityV2 a = open("m3");
        // The order count is taken before the clicks so the last check proves that no booking
        // reached the server.
        int orders = server.records("order").size();
        for (int id : new int[]{R.id.btn_favor, R.id.btn_chat, R.id.btn_subscribe}) {
            PopupWindow before = latestPopup();
            click(a, id);
            idle(300);
            // Each button must show a new LoginPopupWindow. It is dismissed so the next pass
            // compares against it rather than against a popup still on screen.
            assertTrue(latestPopup() != before && latestPopup() instanceof LoginPopupWindow && latestPopup().isShowing());
            latestPopup().dismiss();
        }
        // No toast at all means none of the three actions reported a result, favourite included.
        assertNull(toast());
        assertEquals(R.drawable.ic_favor, icon(a));
        assertEquals(orders, server.records("order").size());
    }

    // the order popup checks name then phone, submits, and closes only on success
    @Test
    public void bookAVisit() {
        login("13900000202");
        MallDetailActivityV2 a = open("m1");
        int orders = server.records("order").size();
        click(a, R.id.btn_subscribe);
        PopupWindow p = latestPopup();
        View v = p.getContentView();
        // An empty submit reports the name first; the phone message only appears once a name is
        // set.
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) v.findViewById(R.id.et_name)).setText("王先生");
        idle(600);
        v.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入联系电话", toast());
        idle(300);
        // After two rejected submits the popup stays up and the order count is unchanged.
        assertTrue(p.isShowing());
        assertEquals(orders, server.records("order").size());
        ((EditText) v.findViewById(R.id.et_phone)).setText("13900000202");
        idle(600);
        v.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "预约成功".equals(toast()));
        assertFalse(p.isShowing());
        // The new record sits at index orders, right after the earlier ones, and holds the typed
        // name and phone and the mall id under "hopscaid".
        List<Map<String, Object>> records = server.records("order");
        assertEquals(orders + 1, records.size());
        assertEquals("王先生", records.get(orders).get("name"));
        assertEquals("13900000202", records.get(orders).get("phone"));
        assertEquals("m1", records.get(orders).get("hopscaid"));
    }

    // the contact popup dials the service number or opens the chat with the mall's info
    @Test
    public void contactDialsOrChats() {
        login("13900000203");
        MallDetailActivityV2 a = open("m1");
        click(a, R.id.btn_chat);
        PopupWindow p = latestPopup();
        // The tel button starts an ACTION_DIAL intent with the service number and closes the
        // popup.
        p.getContentView().findViewById(R.id.btn_tel).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        assertFalse(p.isShowing());
        click(a, R.id.btn_chat);
        latestPopup().getContentView().findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries a map under the chat library's EXTRA_CLIENT_INFO key, with the
        // mall's id, name and unit price as strings.
        Map<?, ?> info = (Map<?, ?>) chat.getSerializableExtra(MQConversationActivity.EXTRA_CLIENT_INFO);
        assertEquals("m1", info.get("hopscaid"));
        assertEquals("观前天元广场", info.get("hopscaname"));
        assertEquals("38000", info.get("unitPrice"));
        // m404 is launched directly, without open()'s wait on the title. Clicking chat in its
        // popup starts no activity.
        MallDetailActivityV2 none = launch(MallDetailActivityV2.class, intent(MallDetailActivityV2.class, "m404"));
        idle(300);
        click(none, R.id.btn_chat);
        latestPopup().getContentView().findViewById(R.id.btn_chat).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    // share hands the mall's share data on as a share intent, also with another mall's screen opened after it
    @Test
    public void shareSendsTheShareData() {
        MallDetailActivityV2 a = open("m1");
        // A second detail screen for m2 is opened after the first; sharing from the first must
        // still use m1's share data.
        open("m2");
        ShareParams s = App.getApi().hopscaInfo("m1").toBlocking().first().getData().getSocial();
        a.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(s.getTitle(), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_SUBJECT holds the title alone, while EXTRA_TEXT joins title, description and link
        // with newlines.
        assertEquals(s.getTitle() + "\n" + s.getDesc() + "\n" + s.getLink(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // tapping a photo opens the gallery on that photo of the list
    @Test
    public void photoOpensGalleryOnIt() {
        MallDetailActivityV2 a = open("m1");
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(2, false);
        idle(100);
        // The ViewPager keeps neighbouring pages as children, so the visible photo is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Intent g = shadowOf(a).getNextStartedActivity();
        // The gallery intent carries the tapped index 2 and all 4 photo URLs; index 2 ends in
        // m1-3.png, so photo file numbers start at 1.
        assertEquals(2, g.getIntExtra("INDEX", -1));
        ArrayList<?> photos = (ArrayList<?>) g.getSerializableExtra("PARAMS_DATA");
        assertEquals(4, photos.size());
        assertTrue(photos.get(2).toString().endsWith("/img/m1-3.png"));
        // Launching the gallery with that same intent must open it on page 2.
        GalleryActivity gallery = launch(GalleryActivity.class, g);
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
