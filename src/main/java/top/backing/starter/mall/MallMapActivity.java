/*
 * Shows one location, taken from the InvestDetailVO in the intent, on a Tencent map with a red
 * marker and a title window that opens street view. Below the map is a bar of four categories of
 * nearby places. Tapping an enabled category requests places of that kind around the location and
 * shows them in a popup anchored to the bar. Tapping a row in the popup highlights it and moves
 * the map to a blue marker. getParams must set detailVO before getPageName or initEvent runs. Only
 * the hospital/school popup loads more pages when its list is scrolled to the end.
 */
package top.backing.starter.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseActivity;
import top.backing.base.BasePopupWindow;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.map.PoiVO;
import top.backing.util.CollectionUtil;
import top.backing.util.StringHandler;

public class MallMapActivity extends BaseActivity {
  @BindView(R.id.btm_bar)
  LinearLayout btm_bar;
  /**
   * Read from the "PARAMS_DATA" extra; its basic info supplies the name and the coordinates used
   * throughout.
   */
  InvestDetailVO detailVO;
  private TencentMap mTencentMap;

  @Override
  protected CharSequence getPageName() {
    // This text is also the title shown in the marker's info window.
    return detailVO.getBasic().getName();
  }

  @Override
  protected void getParams(Intent intent) {
    super.getParams(intent);
    detailVO = (InvestDetailVO) intent.getSerializableExtra("PARAMS_DATA");
  }

  @Override
  protected int bindLayout() {
    return R.layout.activity_mall_map;
  }

  @Override
  protected void initEvent() {
    renderBar();
    markMap();
  }

  private void markMap() {
    // The layout must contain a SupportMapFragment with id map_frag, or this cast or the getMap
    // call fails.
    mTencentMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_frag)).getMap();
    // Coordinates arrive as strings; a null or non-numeric value throws here and stops the map
    // setup.
    double lat = Double.parseDouble(detailVO.getBasic().getLat());
    double lng = Double.parseDouble(detailVO.getBasic().getLng());
    final LatLng ll = new LatLng(lat, lng);

    // Zoom level 16 with no tilt or rotation, the same framing used for rows picked in the popup.
    CameraPosition cameraPosition = new CameraPosition(ll, 16, 0, 0);

    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

    mTencentMap.moveCamera(cameraUpdate);

    MarkerOptions markerOptions = new MarkerOptions(ll).title(detailVO.getBasic().getName());

    final Marker marker = mTencentMap.addMarker(markerOptions);

    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_red));
    // The info window is opened at once, so the title shows without a tap.
    marker.showInfoWindow();
    marker.setClickable(true);

    mTencentMap.setInfoWindowAdapter(new TencentMap.InfoWindowAdapter() {
      @Override
      public View getInfoWindow(Marker m) {
        // Only the main marker gets this custom window with the page title; this method builds no
        // window for other markers.
        if (m.equals(marker)) {
          View infoWindow = View.inflate(that, R.layout.map_info_window, null);
          TextView tv_title = infoWindow.findViewById(R.id.tv_title);
          tv_title.setText(getPageName());

          // The window view and the info-window click listener below both open StreetViewActivity
          // with the same detailVO.
          infoWindow.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View view) {
              to(StreetViewActivity.class, detailVO);
            }
          });
          return infoWindow;
        }

        return null;
      }

      @Override
      public View getInfoContents(Marker marker) {
        return null;
      }
    });

    mTencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker1) {
        // Returning false leaves the map's default marker-click handling in place.
        return false;
      }
    });

    mTencentMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
      @Override
      public void onInfoWindowClick(Marker m) {
        // Only the main red marker leads to street view; the blue markers for popup rows do not.
        if (m == marker) {
          to(StreetViewActivity.class, detailVO);
        }
      }

      @Override
      public void onInfoWindowClickLocation(int width, int height, int x, int y) {
      }
    });
  }

  private void renderBar() {
    // Each child of btm_bar is expected to be a LinearLayout with a title TextView at index 0 and
    // a value TextView at index 1; child index i picks the category.
    int childCount = btm_bar.getChildCount();
    final InvestDetailVO.MapInfo mapinfo = detailVO.getMapinfo();
    // Without map info the whole bar is hidden and no click listeners are set.
    if (mapinfo == null) {
      btm_bar.setVisibility(View.GONE);
      return;
    }

    for (int i = 0; i < childCount; i++) {
      LinearLayout category = (LinearLayout) btm_bar.getChildAt(i);
      TextView tv_title = (TextView) category.getChildAt(0);
      final TextView tv_value = (TextView) category.getChildAt(1);

      switch (i) {
        case 0: {
          tv_title.setText("小区");
          // For example, a housing count of "120" gives "约120个"; the same text becomes the popup
          // subtitle.
          final String countText = String.format("约%s个", mapinfo.getHousing());
          tv_value.setText(countText);
          // Only a count of exactly "0" disables the tile, and a disabled tile does not fire its
          // click listener; any other string leaves it enabled.
          category.setEnabled(!"0".equals(mapinfo.getHousing()));
          category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Each tap requests page 1 again and builds a new popup below the bar.
              MallMapActivity.this.fetchData("housing", new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                @Override
                public void onNext(ApiResult<List<PoiVO>> apiResult) {
                  super.onNext(apiResult);
                  DataListPopup dataListPopup = new DataListPopup(that);
                  dataListPopup.setTitle("小区");
                  dataListPopup.setSubtitle(countText);
                  dataListPopup.setData(apiResult.getData());
                  dataListPopup.showAsDropDown(btm_bar);
                }
              });
            }
          });
          break;
        }
        case 1: {
          tv_title.setText("写字楼");
          final String countText = String.format("约%s个", mapinfo.getOffice());
          tv_value.setText(countText);
          category.setEnabled(!"0".equals(mapinfo.getOffice()));
          category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MallMapActivity.this.fetchData("office", new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                @Override
                public void onNext(ApiResult<List<PoiVO>> apiResult) {
                  super.onNext(apiResult);
                  DataListPopup dataListPopup = new DataListPopup(that);
                  dataListPopup.setTitle("写字楼");
                  dataListPopup.setSubtitle(countText);
                  dataListPopup.setData(apiResult.getData());
                  dataListPopup.showAsDropDown(btm_bar);
                }
              });
            }
          });
          break;
        }
        case 2: {
          tv_title.setText("地铁/公交车");
          final String countText = String.format("约%s个", mapinfo.getBusandsubway());
          tv_value.setText(countText);
          category.setEnabled(!"0".equals(mapinfo.getBusandsubway()));
          category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MallMapActivity.this.fetchData("busandsubway", new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                @Override
                public void onNext(ApiResult<List<PoiVO>> apiResult) {
                  super.onNext(apiResult);
                  DataListPopup dataListPopup = new DataListPopup(that);
                  dataListPopup.setTitle("地铁/公交车");
                  dataListPopup.setSubtitle(countText);
                  dataListPopup.setData(apiResult.getData());
                  dataListPopup.showAsDropDown(btm_bar);
                }
              });
            }
          });
          break;
        }
        case 3: {
          tv_title.setText("医院/学校");
          final String countText = String.format("约%s个", mapinfo.getHospitalandschool());
          tv_value.setText(countText);
          category.setEnabled(!"0".equals(mapinfo.getHospitalandschool()));
          category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MallMapActivity.this.fetchData("hospitalandschool", new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                @Override
                public void onNext(ApiResult<List<PoiVO>> apiResult) {
                  super.onNext(apiResult);
                  // This popup subclass records scroll positions and, when the list stops at the
                  // bottom, asks for the next page of the same kind.
                  DataListPopup dataListPopup = new DataListPopup(that) {
                    int firstVisibleItem;
                    int visibleItemCount;
                    int totalItemCount;
                    // Starts at 1 because the outer request has already loaded page 1.
                    int page = 1;

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem1, int visibleItemCount1, int totalItemCount1) {
                      super.onScroll(view, firstVisibleItem1, visibleItemCount1, totalItemCount1);

                      this.firstVisibleItem = firstVisibleItem1;
                      visibleItemCount = visibleItemCount1;
                      totalItemCount = totalItemCount1;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                      super.onScrollStateChanged(view, scrollState);

                      // reached the end of the list: stop listening and load again
                      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // For example, first visible 10 plus 6 visible reaches a total of 16, so
                        // the last row is on screen.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                          // Detached first so an idle stop at the bottom triggers only one more
                          // request. A finished subscriber cannot be subscribed again, so the next
                          // page comes through a new one, is appended, and listening resumes; an
                          // empty page is the end of the list.
                          list_view.setOnScrollListener(null);
                          // This is the popup itself, kept so it can be attached again as the
                          // scroll listener once more rows arrive.
                          final AbsListView.OnScrollListener listener = this;
                          // The pre-increment makes the first extra request ask for page 2, then
                          // 3, and so on.
                          MallMapActivity.this.fetchData("hospitalandschool", ++page, new SimpleSubscriber<ApiResult<List<PoiVO>>>() {
                            @Override
                            public void onNext(ApiResult<List<PoiVO>> more) {
                              super.onNext(more);
                              if (more != null && !CollectionUtil.isEmpty(more.getData())) {
                                // setData appends through the adapter's addAll, so earlier pages
                                // stay in the list.
                                setData(more.getData());
                                list_view.setOnScrollListener(listener);
                              }
                            }
                          });
                        }
                      }
                    }
                  };
                  dataListPopup.setTitle("医院/学校");
                  dataListPopup.setSubtitle(countText);
                  dataListPopup.setData(apiResult.getData());
                  // Makes the popup's overridden scroll methods receive this list's scroll events,
                  // which drives the paging.
                  dataListPopup.list_view.setOnScrollListener(dataListPopup);
                  // Anchored under the bottom bar.
                  dataListPopup.showAsDropDown(btm_bar);
                }
              });
            }
          });
          break;
        }
        default:
          break;
      }
    }
  }

  /**
   * Requests the first page of places of the given kind around the main location, passing
   * longitude before latitude. Work runs on the io scheduler; results arrive on the main thread so
   * the subscriber can touch views.
   */
  private void fetchData(String resource, Subscriber<ApiResult<List<PoiVO>>> subscriber) {
    fetchData(resource, 1, subscriber);
  }

  /**
   * The API takes longitude before latitude, both as the strings stored in the basic info.
   */
  private void fetchData(String resource, int page, Subscriber<ApiResult<List<PoiVO>>> subscriber) {
    InvestDetailVO.BasicInfo basic = detailVO.getBasic();
    App.getApi().poi(resource, basic.getLng(), basic.getLat(), page).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
  }

  private void showPopupWindow() {
    // Shows a popup below the bar with no title, subtitle or rows set.
    DataListPopup dataListPopup = new DataListPopup(that);
    dataListPopup.showAsDropDown(btm_bar);
  }

  /**
   * Popup listing nearby places. As an inner class it uses the activity's context and map. It also
   * listens to its own list's scrolling and records the latest positions.
   */
  class DataListPopup extends BasePopupWindow implements AbsListView.OnScrollListener {
    TextView tv_title;
    TextView tv_value;
    ListView list_view;

    private String title;
    private String subtitle;
    private List<PoiVO> data;
    private KBasicAdapter<PoiVO> mAdapter;
    /**
     * Last values reported by onScroll; this class only stores them.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    public DataListPopup(Context context) {
      super(context);
    }

    @Override
    protected int bindLayoutId() {
      return R.layout.popup_mall_map_info;
    }

    @Override
    protected void initView() {
      // setTitle, setSubtitle and setData use the views and adapter made here, so they work only
      // after initView has run.
      tv_title = contentView.findViewById(R.id.tv_title);
      tv_value = contentView.findViewById(R.id.tv_value);
      list_view = contentView.findViewById(R.id.list_view);
      contentView.findViewById(R.id.btn_close).setOnClickListener(new NoRepeatClickListener() {
        @Override
        protected void handleClick(View view) {
          dismiss();
        }
      });

      // The adapter starts empty; rows arrive only through setData.
      mAdapter = new KBasicAdapter<PoiVO>(new ArrayList<PoiVO>()) {
        @Override
        protected void renderItemView(Context context, KViewHolder holder, int position, PoiVO poiVO) {
          // Null entries are hidden rather than removed, so positions still match the adapter's
          // list.
          if (poiVO == null) {
            holder.getConvertView().setVisibility(View.GONE);
            return;
          }

          holder.getConvertView().setVisibility(View.VISIBLE);
          TextView tv_title = holder.getSubView(R.id.tv_title);
          TextView tv_address = holder.getSubView(R.id.tv_address);
          TextView tv_label = holder.getSubView(R.id.tv_label);
          View expand_wrapper = holder.getSubView(R.id.expand_wrapper);
          expand_wrapper.setVisibility(poiVO.expand ? View.VISIBLE : View.GONE);
          // Rows are numbered from 1: position 0 with name X gives "1、X". MessageFormat groups
          // digits, so position 999 gives "1,000".
          tv_title.setText(MessageFormat.format("{0}、{1}", position + 1, poiVO.getName()));
          tv_label.setText(StringHandler.avoidNull(poiVO.getDistance()));
          tv_address.setText(StringHandler.avoidNull(poiVO.getAddress()));
          // The expanded row gets a light gray background; all other rows are white.
          holder.getConvertView().setBackgroundColor(poiVO.expand ? ContextCompat.getColor(that, R.color.light_gray_F2) : Color.WHITE);
        }

        @Override
        protected int getItemLayoutId(int position) {
          return R.layout.mall_map_info_item;
        }
      };

      list_view.setAdapter(mAdapter);
      list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // The blue marker for the last tapped row; each popup tracks its own.
        private Marker currentMarker;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Collapses every row first, so after the toggle the tapped row is always the only
          // expanded one. Hidden null entries have nothing to collapse.
          int count = mAdapter.getCount();
          for (int i = 0; i < count; i++) {
            if (mAdapter.getItem(i) != null) {
              mAdapter.getItem(i).expand = false;
            }
          }

          PoiVO item = mAdapter.getItem(position);
          item.expand = !item.expand;

          mAdapter.notifyDataSetChanged();

          // Removing the previous blue marker keeps at most one row marker on the map; the red
          // main marker stays.
          if (currentMarker != null) {
            currentMarker.remove();
          }

          // The row's string coordinates are parsed the same way as the main location's and must
          // be numeric.
          LatLng ll = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
          CameraPosition cameraPosition = new CameraPosition(ll, 16, 0, 0);
          CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
          mTencentMap.moveCamera(cameraUpdate);
          currentMarker = mTencentMap.addMarker(new MarkerOptions(ll));
          currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_blue));

        }
      });

      // By default the popup listens to its own list; the hospital/school subclass changes this
      // only through its overrides.
      list_view.setOnScrollListener(this);
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
      tv_title.setText(title);
    }

    public String getSubtitle() {
      return subtitle;
    }

    public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
      tv_value.setText(subtitle);
    }

    /**
     * The field keeps only the latest batch, while the adapter keeps adding to what it already
     * holds.
     */
    public void setData(List<PoiVO> data) {
      this.data = data;
      mAdapter.addAll(data);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      this.firstVisibleItem = firstVisibleItem;
      this.visibleItemCount = visibleItemCount;
      this.totalItemCount = totalItemCount;
    }
  }
}
