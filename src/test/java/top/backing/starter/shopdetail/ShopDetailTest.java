/*
 * Tests both shop detail screens, ShopDetailActivity and ShopDetailActivityV2, against the test
 * server. open() builds a plain caller activity and lets the screen's static launch() start an
 * intent from it. It then launches the screen with that intent and waits until a recommendation
 * row with tv_distance is bound. The h2000dp height gives the RecyclerView room to lay out the
 * info, the labels and all six recommendation rows at once. assertInfoAndRecommendations holds the
 * checks both screens share, and book() drives the booking popup.
 */
package top.backing.starter.shopdetail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.AppTestCase;
import top.backing.starter.R;
import top.backing.starter.partial.ContactPopupWindow;
import top.backing.starter.partial.LoginPopupWindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class ShopDetailTest extends AppTestCase {
    private static Activity caller() {
        // A bare Activity, set up to resumed, used only as the context whose started intents are
        // recorded.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Consumer<Activity> launcher) {
        Activity caller = caller();
        launcher.accept(caller);
        // The intent that the screen's launch() started is used for a real launch of cls.
        T a = launch(cls, shadowOf(caller).getNextStartedActivity());
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.findViewById(R.id.tv_distance) != null);
        return a;
    }

    private static String text(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Joins the texts of the given views with |, in the order of ids.
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return sb.toString();
    }

    private static void assertInfoAndRecommendations(Activity a, String id, String info, String labels) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        assertEquals(info, text(rv, R.id.tv_title, R.id.tv_size, R.id.tv_price, R.id.tv_transfer, R.id.tv_usage,
                R.id.tv_pay_type, R.id.tv_address, R.id.tv_time));
        StringBuilder enabled = new StringBuilder();
        for (int l : new int[]{R.id.label_gas, R.id.label_electric, R.id.label_blow_pipe, R.id.label_oil_pipe, R.id.label_parking}) {
            // One digit per label, in the order gas, electric, blow_pipe, oil_pipe, parking: 1 if
            // enabled, else 0. For example, 10011 means gas, oil_pipe and parking are enabled.
            enabled.append(rv.findViewById(l).isEnabled() ? 1 : 0);
        }
        assertEquals(labels, enabled.toString());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_distance) != null) rows.add(rv.getChildAt(i));
        }
        // The second recommendation as the API returns it. rows.get(1) must show it, so the row
        // order follows the API list.
        ShopDetailOthers other = App.getApi().getShopDetail(id).toBlocking().first().getData().getOthers().get(1);
        assertEquals(6, rows.size());
        // The distance reads 距离, then the metres, then 米.
        assertEquals(other.getName() + "|距离" + other.getDistance() + "米", text(rows.get(1), R.id.tv_title, R.id.tv_distance));
        rows.get(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // A recommendation opens the same screen class again, with the other shop's id as
        // PARAMS_DATA.
        assertEquals(a.getClass().getName(), next.getComponent().getClassName());
        assertEquals(other.getId(), next.getStringExtra("PARAMS_DATA"));
    }

    @Test
    public void shopDetailFillsGalleryInfoLabelsAndRecommendations() {
        ShopDetailActivity a = open(ShopDetailActivity.class, c -> ShopDetailActivity.launch(c, "s2"));
        ViewPager pager = a.findViewById(R.id.img_gallery);
        assertEquals("3张", text(a.findViewById(R.id.recycler_view), R.id.tv_count));
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to page 1 and clicking it opens the image viewer at INDEX 1 with the whole image
        // list; entry 1 ends in /img/s2-2.png.
        pager.setCurrentItem(1);
        idle(100);
        pager.getChildAt(1).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(1, gallery.getIntExtra("INDEX", -1));
        assertTrue(((List<?>) gallery.getSerializableExtra("PARAMS_DATA")).get(1).toString().endsWith("/img/s2-2.png"));
        assertInfoAndRecommendations(a, "s2", "宫巷奶茶铺|28㎡|¥15000|¥60000|餐饮|押一付三|姑苏区宫巷18号|2年起租", "10011");
    }

    @Test
    public void shopDetailV2FillsTitleGalleryInfoLabelsAndRecommendations() {
        ShopDetailActivityV2 a = open(ShopDetailActivityV2.class, c -> ShopDetailActivityV2.launch(c, "s1"));
        // V2 shows the title and count outside the RecyclerView, so the whole decor view is
        // searched.
        assertEquals("观前街临街餐饮铺|3张", text(a.getWindow().getDecorView(), R.id.tv_title, R.id.tv_count));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertInfoAndRecommendations(a, "s1", "观前街临街餐饮铺|85㎡|¥26000|¥120000|餐饮|押二付三|姑苏区观前街102号|3年起租", "00001");
    }

    @Test
    public void favouriteNeedsLoginThenTogglesOnServer() {
        ShopDetailActivityV2 a = open(ShopDetailActivityV2.class, c -> ShopDetailActivityV2.launch(c, "s3"));
        TextView favor = a.findViewById(R.id.btn_favor);
        // While logged out, the first tap only shows the login popup.
        favor.performClick();
        assertTrue(latestPopup() instanceof LoginPopupWindow && latestPopup().isShowing());
        login("13900000401");
        // idle(1) lets the click guard reset between taps.
        idle(1);
        favor.performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        assertTrue(App.getApi().getShopDetail("s3").toBlocking().first().getData().isCollected());
        // The icon switches to ic_favor_selected, checked through the resource the drawable was
        // created from.
        assertEquals(R.drawable.ic_favor_selected, shadowOf(favor.getCompoundDrawables()[0]).getCreatedFromResId());
        idle(1);
        favor.performClick();
        waitFor(() -> "已取消收藏".equals(toast()));
        assertFalse(App.getApi().getShopDetail("s3").toBlocking().first().getData().isCollected());
    }

    @Test
    public void bookingChecksNameThenPhoneAndClosesOnlyOnSuccess() {
        login("13900000402");
        // Both screens are booked in turn under the same login, so the second-to-last order is for
        // s4 and the last for s8.
        for (Activity a : new Activity[]{open(ShopDetailActivity.class, c -> ShopDetailActivity.launch(c, "s4")),
                open(ShopDetailActivityV2.class, c -> ShopDetailActivityV2.launch(c, "s8"))}) {
            book(a);
        }
        List<Map<String, Object>> orders = server.records("order");
        assertEquals("s4", orders.get(orders.size() - 2).get("shopid"));
        assertEquals("王先生/13900000402/s8", orders.get(orders.size() - 1).get("name") + "/" + orders.get(orders.size() - 1).get("phone")
                + "/" + orders.get(orders.size() - 1).get("shopid"));
    }

    private static void book(Activity a) {
        a.findViewById(R.id.btn_subscribe).performClick();
        idle(1);
        PopupWindow popup = latestPopup();
        View form = popup.getContentView();
        form.findViewById(R.id.btn_submit).performClick();
        // An empty form names the first missing field, 姓名, before 联系电话; the popup stays open until
        // the submit succeeds.
        assertEquals("请输入姓名", toast());
        ((TextView) form.findViewById(R.id.et_name)).setText("王先生");
        // Idles 600 ms between submits so the next tap registers.
        idle(600);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入联系电话", toast());
        assertTrue(popup.isShowing());
        ((TextView) form.findViewById(R.id.et_phone)).setText("13900000402");
        idle(600);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "预约成功".equals(toast()));
        assertFalse(popup.isShowing());
        // Clears the recorded toasts before the next screen is booked.
        ShadowToast.reset();
    }

    @Test
    public void contactOpensChatWithTheShopOnBothScreens() {
        login("13900000403");
        for (Activity a : new Activity[]{open(ShopDetailActivity.class, c -> ShopDetailActivity.launch(c, "s5")),
                open(ShopDetailActivityV2.class, c -> ShopDetailActivityV2.launch(c, "s5"))}) {
            a.findViewById(R.id.btn_chat).performClick();
            idle(1);
            assertTrue(latestPopup() instanceof ContactPopupWindow);
            latestPopup().getContentView().findViewById(R.id.btn_chat).performClick();
            Intent chat = shadowOf(a).getNextStartedActivity();
            assertNotNull(a.getClass().getSimpleName(), chat);
            // The chat intent carries a clientInfo map with the shop id and the type 商铺.
            Map<?, ?> info = (Map<?, ?>) chat.getSerializableExtra("clientInfo");
            assertEquals("s5", info.get("shopid"));
            assertEquals("商铺", info.get("realestatetype"));
        }
    }

    @Test
    public void shareHandsTheShopsShareDataOn() {
        ShopDetailActivity a = open(ShopDetailActivity.class, c -> ShopDetailActivity.launch(c, "s6"));
        a.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser. The wrapped ACTION_SEND intent is read from EXTRA_INTENT, and
        // its text must end with the shop's share link.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = App.getApi().getShopDetail("s6").toBlocking().first().getData().getSocial().getLink();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void anEmptyIdStartsNothingAndNoIdClosesBothScreens() {
        Activity caller = caller();
        // An empty id, a blank id and a null caller each start nothing.
        ShopDetailActivity.launch(caller, "");
        ShopDetailActivityV2.launch(caller, " ");
        ShopDetailActivity.launch(null, "s1");
        assertNull(shadowOf(caller).getNextStartedActivity());
        // Launched with no id, both screens finish at once.
        assertTrue(launch(ShopDetailActivity.class, intent(ShopDetailActivity.class, null)).isFinishing());
        assertTrue(launch(ShopDetailActivityV2.class, intent(ShopDetailActivityV2.class, null)).isFinishing());
    }

    @Test
    public void aRefusedFavouriteShowsTheServersMessageAndKeepsTheIcon() {
        // The server refuses this token, so the favourite fails. Its 请先登录 message is toasted and
        // the icon stays ic_favor.
        TokenProvider.setToken("expired");
        ShopDetailActivity a = open(ShopDetailActivity.class, c -> ShopDetailActivity.launch(c, "s7"));
        TextView favor = a.findViewById(R.id.btn_favor);
        favor.performClick();
        waitFor(() -> "请先登录".equals(toast()));
        assertEquals(R.drawable.ic_favor, shadowOf(favor.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
