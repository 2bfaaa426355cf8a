/*
 * Tests the splash screen's timed hand-off and the first-run guide flag kept in preferences.
 * splash() launches SplashActivity, advances the main looper's clock in two steps that bracket the
 * delay, and returns the Intent it started, so one helper checks both timing and destination.
 */
package top.backing.starter;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import top.backing.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {
    private static Intent splash() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // At 2400 ms nothing has started; 200 ms more, 2600 in all, passes the 2.5 s delay, so by
        // then the next screen is started and the splash is finishing.
        idle(2400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    // first run: splash opens the guide after 2.5 s, its button sets GUIDE_SHOWN and opens MainActivity; the next run goes straight to MainActivity
    @Test
    public void firstRunGuideThenStraightToMain() {
        Intent guide = splash();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity activity = launch(GuideActivity.class, guide);
        activity.findViewById(R.id.btn_enter).performClick();
        // The final splash() call checks that with this flag set the splash goes straight to
        // MainActivity.
        assertTrue(PreferenceUtil.getBoolean("GUIDE_SHOWN", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    // back during the splash leaves the app: nothing opens after the delay
    @Test
    public void backDuringSplashOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1000);
        splash.get().onBackPressed();
        // The test expects destroying the activity after back to drop the pending start; 1000 +
        // 3000 ms is well past the 2.5 s delay.
        splash.pause().stop().destroy();
        idle(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
