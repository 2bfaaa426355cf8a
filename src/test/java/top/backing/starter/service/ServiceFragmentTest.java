/*
 * Tests the service tab of the main screen: the unread-chat badge, the phone row, and the rows
 * that need a login. open() launches the main activity, switches to the service tab and idles
 * once. click() taps a view and idles once, so the next click is not swallowed. started() returns
 * the class name of the next started activity, or null if none.
 */
package top.backing.starter.service;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import top.backing.starter.AppTestCase;
import top.backing.starter.MainActivity;
import top.backing.starter.R;
import top.backing.starter.partial.LoginPopupWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceFragmentTest extends AppTestCase {
    private MainActivity open() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.btn_main_service).performClick();
        idle(1);
        return main;
    }

    /** ButterKnife's click guard is static: idling re-enables it, also for later tests. */
    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle(1);
    }

    private static String started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test // the badge counts unread chat messages up to 99, then shows "99+"
    public void unreadMessagesFillTheBadge() {
        MQManager mq = MQManager.getInstance(RuntimeEnvironment.getApplication());
        // The 99 messages are queued before the tab opens, so the badge picks them up when the tab
        // starts.
        for (int i = 0; i < 99; i++) mq.onMessageReceived(new MQMessage("hi " + i));
        TextView badge = open().findViewById(R.id.tv_unread);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // At exactly 99 the count is shown as it is.
        assertEquals("99", badge.getText().toString());
        // The hundredth message pushes the count past 99, and a fresh main screen shows 99+.
        mq.onMessageReceived(new MQMessage("one more"));
        TextView badge2 = open().findViewById(R.id.tv_unread);
        waitFor(() -> badge2.getVisibility() == View.VISIBLE);
        assertEquals("99+", badge2.getText().toString());
    }

    @Test // the phone row opens the dialer with the service number
    public void phoneDials() {
        MainActivity main = open();
        click(main, R.id.btn_tel);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer with the number; it places no call.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test // without a login chat and favourites show the login popup; with one they open their screens
    public void chatAndFavouritesNeedALogin() {
        MainActivity main = open();
        // This test queues no messages, so the badge is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_unread).getVisibility());
        click(main, R.id.btn_favor);
        PopupWindow first = latestPopup();
        assertTrue(first instanceof LoginPopupWindow && first.isShowing());
        first.dismiss();
        click(main, R.id.btn_chat);
        assertTrue(latestPopup() instanceof LoginPopupWindow && latestPopup().isShowing());
        // Each tap builds a new login popup instead of reusing the first one.
        assertNotSame(first, latestPopup());
        // While logged out, neither tap started an activity.
        assertNull(started(main));
        latestPopup().dismiss();
        // After login the same rows start FavorListActivity and the chat conversation screen.
        login("13900000301");
        click(main, R.id.btn_favor);
        assertEquals(FavorListActivity.class.getName(), started(main));
        click(main, R.id.btn_chat);
        assertEquals(MQConversationActivity.class.getName(), started(main));
    }
}
