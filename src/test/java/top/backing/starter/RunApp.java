/*
 * Walks the app screen by screen from SplashActivity against a stub server on the port from the
 * stub.port system property, or 8089. Each round runs the looper through 100 steps of 50 ms
 * virtual time (5 s) with 20 ms real sleeps, prints every visible non-empty text, taps the enter
 * button on GuideActivity, then launches whatever activity the screen started. The walk ends at
 * the first screen that starts nothing, and the server is stopped either way.
 */
package top.backing.starter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import top.backing.stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app from its launcher activity under Robolectric against
 * the stub server and prints what each screen shows. Not a test (surefire runs it only by name).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8089));
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            while (true) {
                // Lets the splash timer, the server's answers and the images arrive.
                for (int i = 0; i < 100; i++) {
                    // 5 s of virtual time per screen covers the splash's 2.5 s delay, and the real
                    // sleep gives answers from the server thread time to arrive.
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(20);
                }
                print(screen);
                if (screen instanceof GuideActivity) {
                    // The guide moves on only through this button, so without the tap the walk
                    // would end on the guide.
                    screen.findViewById(R.id.btn_enter).performClick();
                }
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(cls, next).setup().get();
            }
        } finally {
            // Stopping in finally frees the port even when a screen throws.
            server.stop();
        }
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit texts extend TextView, so their text is printed too; empty ones are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        // Depth-first over the children, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
