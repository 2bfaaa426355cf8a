/*
 * Tests MainActivity's tab pager, back handling and location updates. Each test starts from a
 * freshly set-up activity built in open(), which also keeps the pager's FragmentPagerAdapter so
 * tests reach each tab's fragment through getItem. The location tests first reset the static
 * App.Lat and App.Lng to 0, since those fields outlive any one activity, then feed fixes through
 * Robolectric's shadow LocationManager.
 */
package top.backing.starter;

import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import top.backing.starter.index.IndexFragment;
import top.backing.starter.mall.MallListFragment;
import top.backing.starter.map.MapFragment;
import top.backing.starter.service.ServiceFragment;
import top.backing.ui.ListPopupWindow;

import static android.content.Context.LOCATION_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Tests call getView() on what getItem returns, so they rely on it giving back the fragment
     * instances the pager shows.
     */
    private FragmentPagerAdapter pages;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
    }

    // the four buttons switch the pager to its four fragments, the current tab is disabled, back finishes
    @Test
    public void tabsSwitchPagesAndBackFinishes() {
        ViewPager pager = main.findViewById(R.id.view_pager);
        int[] tabs = {R.id.btn_main_index, R.id.btn_main_house, R.id.btn_main_map, R.id.btn_main_service};
        Class<?>[] types = {IndexFragment.class, MallListFragment.class, MapFragment.class, ServiceFragment.class};
        // Tab 0 starts disabled because the pager opens on page 0.
        assertFalse(main.findViewById(tabs[0]).isEnabled());
        // The order 1, 2, 3, 0 visits every tab and ends on the first, so each tab is clicked
        // while it is enabled.
        for (int i : new int[]{1, 2, 3, 0}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(types[i].isInstance(pages.getItem(i)));
            for (int j = 0; j < 4; j++) {
                // Only the current tab is disabled: for i = 2, tabs 0, 1 and 3 are enabled and tab
                // 2 is not.
                assertEquals(i != j, main.findViewById(tabs[j]).isEnabled());
            }
        }
        // With no popup open, a single back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // back first closes an open home popup; the second back finishes
    @Test
    public void backClosesHomePopupFirst() {
        pages.getItem(0).getView().findViewById(R.id.btn_usage).performClick();
        // The popup's data may load asynchronously, so the test waits until the latest popup is a
        // showing ListPopupWindow.
        waitFor(() -> latestPopup() instanceof ListPopupWindow && latestPopup().isShowing());
        // The first back is expected to go to the popup, not the activity.
        main.onBackPressed();
        assertFalse(latestPopup().isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private void simulateFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3);
        fix.setLongitude(120.6);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the shadow LocationManager to whatever listener the activity
        // registered; idle then lets posted callbacks run.
        shadowOf((LocationManager) main.getSystemService(LOCATION_SERVICE)).simulateLocation(fix);
        idle(10);
    }

    // a location fix reaches App.Lat/App.Lng and the next list query sends lat/lng
    @Test
    public void locationFixGoesIntoListQuery() throws Exception {
        // Zeroing first keeps a value left by another test from satisfying the assertions.
        App.Lat = App.Lng = 0;
        simulateFix();
        assertEquals(31.3, App.Lat, 0);
        assertEquals(120.6, App.Lng, 0);
        MallListFragment list = (MallListFragment) pages.getItem(1);
        // Clicking sort starts a new list query, whose params are read next.
        list.getView().findViewById(R.id.btn_sort).performClick();
        // params is private, so it is read by reflection and turned into JSON with Gson to see the
        // fields as sent; lat and lng come out as the strings 31.3 and 120.6.
        Field params = MallListFragment.class.getDeclaredField("params");
        params.setAccessible(true);
        JsonObject sent = new Gson().toJsonTree(params.get(list)).getAsJsonObject();
        assertEquals("31.3", sent.get("lat").getAsString());
        assertEquals("120.6", sent.get("lng").getAsString());
    }

    // a failed fix keeps the last location, and a closed screen gets no more fixes
    @Test
    public void failedFixAndFixesAfterDestroyAreIgnored() {
        App.Lat = App.Lng = 0;
        // A callback with a null location and error code 404 must leave App.Lat and App.Lng at 0.
        main.onLocationChanged(null, 404, "failed");
        controller.pause().stop().destroy();
        // After destroy the activity should no longer be listening, so this fix must not reach
        // App.
        simulateFix();
        assertEquals(0, App.Lat, 0);
        assertEquals(0, App.Lng, 0);
    }
}
