package top.backing.starter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import top.backing.retrofit.TokenProvider;
import top.backing.stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server on the port of the setting api_base_url.
 * The server runs once for all tests, so tests use their own phone numbers and ids.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    @Before
    public void startServer() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        server = StubServer.start(android.net.Uri.parse(url).getPort());
    }

    /** Runs what the test left posted, such as ButterKnife re-enabling clicks for the next test. */
    @After
    public void drainLooper() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main looper, the server's answers and the clock run until cond holds (10 s at most). */
    protected static void waitFor(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle(20);
        }
    }

    /** Advances the main looper's clock by ms, giving background work time to post its results. */
    protected static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static Intent intent(Class<? extends Activity> cls, java.io.Serializable params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (params != null) {
            intent.putExtra("PARAMS_DATA", params);
        }
        return intent;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger dragging vertically over the view, from fromY to toY. */
    protected static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(300);
    }

    /** Pulls the list's SwipeRefreshLayout down from the top of the list. */
    protected static void pullToRefresh(ListView list) throws Exception {
        list.setSelection(0);
        idle(100);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        drag(swipe, 100, 600);
        assertTrue(swipe.isRefreshing());
        // The spinner's end-of-animation callback does not run under Robolectric: notify as it would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Logs the phone in through the API, as the login popup does, and keeps the token. */
    protected static String login(String phone) {
        App.getApi().captcha(phone, "test").toBlocking().first();
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("vcode", server.lastCode(phone));
        String token = App.getApi().login(body).toBlocking().first().getData().get("token");
        TokenProvider.setToken(token);
        return token;
    }
}
