/*
 * Hosts a four-page tab screen: a pager whose adapter creates each page fragment lazily and keeps
 * it in a field, four tab views whose list index matches the page position, and EventBus handlers
 * that switch pages or finish the activity. Tab clicks and PageChangeEvent or SelectedQueryEvent
 * posts all go through setCurrentItem, and the page-change listener then disables the selected
 * tab. It also starts Tencent location updates in initEvent, copies each successful fix into the
 * static App.Lat and App.Lng, and stops the updates in onDestroy.
 */
package top.backing.starter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.backing.base.BaseActivity;
import top.backing.listener.NoRepeatClickListener;
import top.backing.starter.index.IndexFragment;
import top.backing.starter.index.SelectedQueryEvent;
import top.backing.starter.mall.MallListFragment;
import top.backing.starter.map.MapFragment;
import top.backing.starter.service.ServiceFragment;
import top.backing.ui.NoScrollViewPager;
import top.backing.util.EventBusUtil;
import top.backing.util.Logger;
import top.backing.util.SystemBarHelper;

public class MainActivity extends BaseActivity implements TencentLocationListener {
    /**
     * Page count shared by the adapter and the offscreen limit; it must equal the number of tab
     * views added below.
     */
    private final static int TAB_COUNT = 4;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.btn_main_index)
    View btnIndex;
    @BindView(R.id.btn_main_house)
    View btnHouse;
    @BindView(R.id.btn_main_map)
    View btnMap;
    @BindView(R.id.btn_main_service)
    View btnService;

    @Override
    protected int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initToolbar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    private IndexFragment indexFragment;
    private MallListFragment mallListFragment;
    private MapFragment mapFragment;
    private ServiceFragment serviceFragment;

    @Override
    protected void initEvent() {
        viewPager.setNoScroll(true);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 and any value outside 1..3 fall to the default branch and yield the
                // index page.
                switch (position) {
                    case 1:
                        if (mallListFragment == null) {
                            mallListFragment = new MallListFragment();
                        }
                        return mallListFragment;
                    case 2:
                        if (mapFragment == null) {
                            mapFragment = new MapFragment();
                        }
                        return mapFragment;
                    case 3:
                        if (serviceFragment == null) {
                            serviceFragment = new ServiceFragment();
                        }
                        return serviceFragment;
                    default:
                        if (indexFragment == null) {
                            indexFragment = new IndexFragment();
                        }
                        return indexFragment;
                }
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }
        });
        // With a limit of 4, every other page stays within the offscreen range, so no page
        // fragment is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(TAB_COUNT);

        // The order here is the tab-to-page mapping: index 0 the index page, 1 the mall list, 2
        // the map, 3 the service page, matching the adapter's cases.
        final ArrayList<View> tabs = new ArrayList<View>() {{
            add(btnIndex);
            add(btnHouse);
            add(btnMap);
            add(btnService);
        }};

        for (int i = 0; i < tabs.size(); i++) {
            // Copied into a final local so each anonymous listener captures its own page number.
            final int position = i;
            tabs.get(i).setOnClickListener(new NoRepeatClickListener() {
                @Override
                protected void handleClick(View view) {
                    viewPager.setCurrentItem(position, false);
                }
            });
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                for (int i = 0; i < tabs.size(); i++) {
                    // Only the tab of the newly selected page is disabled; for example selecting
                    // page 2 disables btnMap and re-enables the other three.
                    tabs.get(i).setEnabled(position != i);
                }
            }
        });

        TencentLocationRequest request =
                TencentLocationRequest.create();
        // The returned code is only logged; initialization carries on whatever its value.
        int error = TencentLocationManager.getInstance(that).requestLocationUpdates(request, this);
        Logger.e("Locate, code=" + error);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // A failed fix carries no usable location, so the last good one stays.
        if (error != TencentLocation.ERROR_OK) {
            return;
        }
        App.Lat = location.getLatitude();
        App.Lng = location.getLongitude();

        Logger.e("Lat=" + App.Lat + ", Lng=" + App.Lng);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Back does not finish directly: it posts a BackPressedEvent, and the subscriber overload
     * below finishes the activity when it receives it.
     */
    @Override
    public void onBackPressed() {
        EventBusUtil.post(new BackPressedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PageChangeEvent event) {
        // -1 is the field's initial value and is treated as no page to show; a null event is
        // skipped as well.
        if (event != null && event.page != -1) {
            viewPager.setCurrentItem(event.page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuery(SelectedQueryEvent event) {
        // Any selected query jumps to position 1, the mall list; the event's contents are not read
        // here.
        viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressed(BackPressedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the location callbacks before teardown so onLocationChanged no longer runs for
        // this activity.
        TencentLocationManager.getInstance(that).removeUpdates(this);
        super.onDestroy();
    }
}
