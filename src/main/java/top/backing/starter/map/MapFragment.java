/*
 * Shows listings on a map as markers, and refetches whenever the query in params changes. Marker
 * taps, settled zoom changes and four filter popups each edit params and then call fetchData,
 * whose result render draws. At level 0 render draws circles showing a name and a count; at level
 * 1 it draws red pins, and tapping one opens a shop card. Zoom and level are tied: a zoom of 9 or
 * less means level 0, a zoom above 9 means level 1, and setCenter picks zoom 9 or 11 to match.
 * Only the latest request is kept, since a newer fetch or onDestroy cancels the one before, and
 * the map view's lifecycle follows the fragment's.
 */
package top.backing.starter.map;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.text.MessageFormat;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseFragment;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;
import top.backing.starter.SearchActivity;
import top.backing.starter.Util;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.partial.AreaPopupWindow;
import top.backing.starter.partial.MorePopupWindow;
import top.backing.starter.partial.RangeListPopupWindow;
import top.backing.starter.partial.TypePopupWindow;
import top.backing.util.CollectionUtil;
import top.backing.util.ImageLoader;
import top.backing.util.Logger;
import top.backing.util.StringHandler;
import top.backing.util.UiHelper;

public class MapFragment extends BaseFragment {

    /**
     * Query state shared by every path that fetches; each fetchData sends whatever it holds at
     * that moment.
     */
    private QueryParams params = new QueryParams();

    @BindView(R.id.statusbar_view)
    View statusbar_view;
    @BindView(R.id.btn_search)
    View btn_search;
    @BindView(R.id.filter_bar)
    View filter_bar;
    @BindView(R.id.btn_type)
    TextView btn_type;
    @BindView(R.id.btn_area)
    TextView btn_area;
    @BindView(R.id.btn_price)
    TextView btn_price;
    @BindView(R.id.btn_size)
    TextView btn_size;
    @BindView(R.id.mapview)
    MapView mapView;
    @BindView(R.id.anchor)
    View anchor;

    /**
     * The popup windows are built on first use and then reused, so each dismiss listener is
     * registered only once.
     */
    private TypePopupWindow mTypePopupWindow;
    private RangeListPopupWindow mSizePopupWindow;
    private AreaPopupWindow areaPopup;
    private MorePopupWindow mMorePopupWindow;
    private TencentMap tencentMap;
    /**
     * The request in flight; a new fetch drops it, and so does onDestroy.
     */
    private Subscription subscription;

    /**
     * Whole-number part of the last settled zoom; starting at 0 lets the first settled change with
     * a nonzero zoom through.
     */
    private int currentZoom = 0; // 只要小于等于9 认为是level 0  大于9则为1

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initView() {
        // Sizes the placeholder to the status bar height, so the content below it starts under the
        // status bar.
        ViewGroup.LayoutParams layoutParams = statusbar_view.getLayoutParams();
        layoutParams.height = UiHelper.getStatusBarHeight(context);
        statusbar_view.setLayoutParams(layoutParams);
        tencentMap = mapView.getMap();
        // 1.定位城市
        TencentSearch tencentSearch = new TencentSearch(context);
        // Geocodes a fixed city asynchronously; on success the map is centred on it at zoom 9, and
        // a failure is only logged.
        Address2GeoParam address2GeoParam = new Address2GeoParam();
        address2GeoParam.address("苏州市");
        address2GeoParam.region("苏州");
        tencentSearch.address2geo(address2GeoParam, new HttpResponseListener() {
                    @Override
                    public void onSuccess(int status, BaseObject result) {
                        Address2GeoResultObject address2GeoResultObject = (Address2GeoResultObject) result;
                        float lat = address2GeoResultObject.result.location.lat;
                        float lng = address2GeoResultObject.result.location.lng;
                        setCenter(0, lat, lng);
                    }

                    @Override
                    public void onFailure(int status, String message, Throwable throwable) {
                        Logger.e("address2geo === >> " + message);
                        throwable.printStackTrace();
                    }
                }
        );
        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tag is the MapCountItem that render attached to the marker.
                MapCountItem item = (MapCountItem) marker.getTag();
                int level = params.getLevel();
                // The choice follows the query level, not the item's level: at level 1 a tap opens
                // the shop card, and at level 0 it drills into the tapped district.
                if (level >= 1) {
                    showShopInfo(item);
                    return false;
                }
                // Drilling down moves the query from level 0 to 1, narrows it to the item's
                // position and name, fetches, and then moves the camera to zoom 11. If that move
                // reports a finished change, zoom 11 maps to level 1, which already matches, so no
                // second fetch follows.
                params.setLevel(level + 1);
                params.setLat(String.valueOf(item.getLat()));
                params.setLng(String.valueOf(item.getLng()));
                params.setDistrict(item.getName());
                fetchData();
                setCenter(params.getLevel(), item.getLat(), item.getLng());
                return false;
            }
        });
        tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                int zoom = (int) cameraPosition.zoom;
                // Settles within the same whole zoom step are skipped; for example 9.2 and then
                // 9.8 both cast to 9.
                if (currentZoom == zoom) {
                    return;
                }
                currentZoom = zoom;
                // Example: zoom 10 gives level 1. If params is already at level 1 nothing is
                // fetched; otherwise the query moves to the camera target at the new level.
                int level = zoom <= 9 ? 0 : 1;
                if (params.getLevel() == level) {
                    return;
                }
                LatLng target = cameraPosition.target;
                params.setLat(String.valueOf(target.latitude));
                params.setLng(String.valueOf(target.longitude));
                params.setLevel(level);
                fetchData();
            }
        });
        btn_search.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                to(SearchActivity.class);
            }
        });
        // The initial load at level 0 does not wait for the geocode, whose result may arrive
        // before or after it.
        params.setLevel(0);
        fetchData();
    }

    private long lastClickTime;
    @OnClick({R.id.btn_type, R.id.btn_area, R.id.btn_price, R.id.btn_size})
    public void onFilter(final View view) {
        // 300ms 内的重复点击忽略
        if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        // One timestamp serves all four buttons, so a tap on area 200 ms after a tap on type is
        // dropped too.
        lastClickTime = System.currentTimeMillis();
        int id = view.getId();
        // The button stays disabled until its popup is dismissed and its dismiss listener
        // re-enables it.
        view.setEnabled(false);
        switch (id) {
            case R.id.btn_type:
                // Type, area and size wait for metadata before showing their popup, but only size
                // uses it, for its ranges.
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(final MetaData data) {
                        if (mTypePopupWindow == null) {
                            mTypePopupWindow = new TypePopupWindow(context);
                            mTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String sel = mTypePopupWindow.getSelection();
                                    // The "不限" choice clears the filter and restores the default
                                    // label; any other choice is sent as it is and shown on the
                                    // button.
                                    if ("不限".equals(sel)) {
                                        params.setType(null);
                                        btn_type.setText("类型");
                                    } else {
                                        btn_type.setText(sel);
                                        params.setType(sel);
                                    }
                                    // Every filter change resets paging to the first page before
                                    // fetching.
                                    params.setPage(1);
                                    fetchData();
                                    view.setEnabled(true);
                                }
                            });
                        }
                        mTypePopupWindow.showAsDropDown(filter_bar);
                    }
                });
                break;
            case R.id.btn_area:
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(final MetaData data) {
                        if (areaPopup == null) {
                            areaPopup = new AreaPopupWindow(context);
                            areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String sel = areaPopup.getSelection();
                                    if ("不限".equals(sel)) {
                                        params.setDistrict(null);
                                        btn_area.setText("区域");
                                    } else {
                                        btn_area.setText(sel);
                                        params.setDistrict(sel);
                                    }
                                    params.setPage(1);
                                    fetchData();
                                    btn_area.setEnabled(true);
                                }
                            });
                        }
                        areaPopup.showAsDropDown(filter_bar);
                    }
                });
                break;
            case R.id.btn_price:
                // Price shows its popup at once without waiting for metadata; the popup yields a
                // kind and a value.
                if (mMorePopupWindow == null) {
                    mMorePopupWindow = new MorePopupWindow(context);
                    mMorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String first = mMorePopupWindow.getFirstSel();
                            String second = mMorePopupWindow.getSecondSel();
                            // The label shows the value, or the kind when the value is "不限".
                            if ("不限".equals(second)) {
                                btn_price.setText(first);
                            } else {
                                btn_price.setText(second);
                            }
                            // Only one of price and unitPrice is sent. "总价" fills price; any other
                            // first choice fills unitPrice; "不限" sends neither.
                            if ("总价".equals(first)) {
                                params.setPrice("不限".equals(second) ? null : second);
                                params.setUnitPrice(null);
                            } else {
                                params.setUnitPrice("不限".equals(second) ? null : second);
                                params.setPrice(null);
                            }
                            params.setPage(1);
                            fetchData();
                            btn_price.setEnabled(true);
                        }
                    });
                }
                mMorePopupWindow.showAsDropDown(filter_bar);
                break;
            case R.id.btn_size:
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(final MetaData data) {
                        if (mSizePopupWindow == null) {
                            mSizePopupWindow = new RangeListPopupWindow(context, data.getArea());
                            mSizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String area = mSizePopupWindow.getSelection();
                                    if ("不限".equals(area)) {
                                        params.setArea(null);
                                        btn_size.setText("面积");
                                    } else {
                                        // The label gets a square-metre suffix, while the query
                                        // gets the bare selection.
                                        btn_size.setText(MessageFormat.format("{0}㎡", area));
                                        params.setArea(area);
                                    }
                                    params.setPage(1);
                                    fetchData();
                                    btn_size.setEnabled(true);
                                }
                            });
                        }
                        mSizePopupWindow.showAsDropDown(filter_bar);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * A new card is built on every tap of a marker while the query is at level 1.
     */
    private void showShopInfo(MapCountItem item) {
        new ShopInfoPopupWindow(context, item).showAsDropDown(anchor);
    }

    /**
     * Example: level 0 gives zoom 9 and any other level gives zoom 11; tilt and bearing are reset
     * to 0 and the camera jumps without animation.
     */
    private void setCenter(int level, double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        int zoom = 11;
        if (level == 0) {
            zoom = 9;
        }
        CameraPosition cameraPosition = new CameraPosition(latLng, zoom, 0, 0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        tencentMap.moveCamera(cameraUpdate);
    }

    private void fetchData() {
        // Cancelling the previous request keeps an older, slower response from redrawing over the
        // current query's markers.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = App.getApi()
                .map(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<List<MapCountItem>>>(){
                    @Override
                    public void onNext(ApiResult<List<MapCountItem>> model) {
                        super.onNext(model);
                        // A null result and an unsuccessful one both show a toast; the
                        // unsuccessful case shows the server's message when there is one.
                        if (model == null) {
                            toast("请求失败");
                            return;
                        }
                        if (!model.isSuccess()) {
                            toast(StringHandler.isEmpty(model.getMessage()) ? "请求失败" : model.getMessage());
                            return;
                        }
                        // An empty or null list leaves the previous markers on the map.
                        if (!CollectionUtil.isEmpty(model.getData())) {
                            render(model.getData());
                        }
                    }
                });
    }

    private void render(List<MapCountItem> data) {
        //根据拿到的坐标画点
        tencentMap.clear();
        for (MapCountItem item : data) {
            LatLng latLng = new LatLng(item.getLat(), item.getLng());
            Marker marker = tencentMap.addMarker(new MarkerOptions(latLng));
            // The tag lets the marker click listener recover the item.
            marker.setTag(item);
            if (item.getLevel() >= 1) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_red));
            } else {
                // Level-0 items use an inflated layout turned into a bitmap, showing the name
                // (empty when null) and the count.
                View view = View.inflate(context, R.layout.map_info_window_circle, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_count = view.findViewById(R.id.tv_count);
                tv_count.setText(String.valueOf(item.getCount()));
                tv_title.setText(StringHandler.avoidNull(item.getName()));
                marker.setIcon(BitmapDescriptorFactory.fromView(view));
            }
        }
    }

    @Override
    public void onPause() {
        // Each lifecycle callback is passed on to the map view before the fragment's own handling.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }


    @Override
    public void onStart() {
        mapView.onStart();
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps a late response from drawing into a destroyed map.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Non-static, so its click handler can call the fragment's to() to open the detail screen with
     * the shop id.
     */
    private class ShopInfoPopupWindow extends PopupWindow {

        private View contentView;
        private Context context;
        private MapCountItem shop;

        ShopInfoPopupWindow(Context context, MapCountItem shop) {
            this(LayoutInflater.from(context).inflate(R.layout.item_house_list, null, false),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, context, shop);
        }

        /**
         * Being focusable and outside-touchable, with a background set, lets a touch outside the
         * card close it.
         */
        ShopInfoPopupWindow(View contentView, int width, int height, boolean focusable, Context context, MapCountItem shop) {
            super(contentView, width, height, focusable);
            this.contentView = contentView;
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(contentView.getContext(), R.color.page_color)));
            this.context = context;
            this.shop = shop;
            initView();
        }

        protected void initView() {
            ImageView img = contentView.findViewById(R.id.img);
            TextView title = contentView.findViewById(R.id.title);
            TextView tv_address = contentView.findViewById(R.id.tv_address);
            TextView tv_desc = contentView.findViewById(R.id.tv_desc);
            TextView tv_price = contentView.findViewById(R.id.tv_price);
            // The image is loaded only when the item has one; otherwise the layout's own image
            // stays.
            if (!StringHandler.isEmpty(shop.getImage())) {
                ImageLoader.get(context, img, shop.getImage());
            }
            title.setText(StringHandler.avoidNull(shop.getName()));
            tv_address.setText(StringHandler.avoidNull(shop.getAddress()));
            tv_desc.setText(StringHandler.avoidNull(shop.getHouseType()));
            tv_price.setText(Util.getPrice(shop.getPrice()));
            contentView.setOnClickListener(new NoRepeatClickListener() {
                @Override
                protected void handleClick(View v) {
                    to(MallDetailActivityV2.class, shop.getId());
                }
            });
        }

        @Override
        public void showAsDropDown(View anchor) {
            // 按内容高度上移，使弹窗显示在锚点上方
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED gives the content's natural height before the window is
            // shown; a height of 240 px becomes a y offset of -240.
            int measuredHeight = contentView.getMeasuredHeight();
            Logger.e("showAsDropDown >> measuredHeight = " + measuredHeight);
            super.showAsDropDown(anchor, 0, -measuredHeight);
        }
    }
}
