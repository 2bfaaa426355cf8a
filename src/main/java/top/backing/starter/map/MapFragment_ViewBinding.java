/*
 * Binds MapFragment's views from a given root view, and unbind reverses all of it. Each field is
 * looked up by id, and the four filter buttons are also cast to TextView and wired to onFilter.
 * The constructor must run before the fragment uses any bound field. unbind may run only once; a
 * second call throws. The fragment's fields are cleared first, and then each kept button view has
 * its listener removed.
 */
package top.backing.starter.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.tencentmap.mapsdk.maps.MapView;

import top.backing.starter.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  /**
   * These references let unbind reach the buttons after the fragment's own fields have been set to
   * null.
   */
  private View btnSizeView;
  private View btnAreaView;
  private View btnTypeView;
  private View btnPriceView;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    target.statusbar_view = Utils.findRequiredView(source, R.id.statusbar_view, "field 'statusbar_view'");
    target.btn_search = Utils.findRequiredView(source, R.id.btn_search, "field 'btn_search'");
    target.filter_bar = Utils.findRequiredView(source, R.id.filter_bar, "field 'filter_bar'");
    View view;
    // One lookup serves both the field and the click binding; castView fails if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.btn_type, "field 'btn_type' and method 'onFilter'");
    target.btn_type = Utils.castView(view, R.id.btn_type, "field 'btn_type'", TextView.class);
    btnTypeView = view;
    // Wraps onFilter in ButterKnife's own debounce, which sits in front of onFilter's 300 ms
    // check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area, "field 'btn_area' and method 'onFilter'");
    target.btn_area = Utils.castView(view, R.id.btn_area, "field 'btn_area'", TextView.class);
    btnAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_price, "field 'btn_price' and method 'onFilter'");
    target.btn_price = Utils.castView(view, R.id.btn_price, "field 'btn_price'", TextView.class);
    btnPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_size, "field 'btn_size' and method 'onFilter'");
    target.btn_size = Utils.castView(view, R.id.btn_size, "field 'btn_size'", TextView.class);
    btnSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    // The map view is cast to its SDK type; a missing id or wrong type throws here rather than
    // later.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapView'", MapView.class);
    target.anchor = Utils.findRequiredView(source, R.id.anchor, "field 'anchor'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // Clearing target before the fields makes a second call find null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusbar_view = null;
    target.btn_search = null;
    target.filter_bar = null;
    target.btn_type = null;
    target.btn_area = null;
    target.btn_price = null;
    target.btn_size = null;
    target.mapView = null;
    target.anchor = null;

    // Removing the listeners drops their references to the fragment held by the views.
    btnTypeView.setOnClickListener(null);
    btnTypeView = null;
    btnAreaView.setOnClickListener(null);
    btnAreaView = null;
    btnPriceView.setOnClickListener(null);
    btnPriceView = null;
    btnSizeView.setOnClickListener(null);
    btnSizeView = null;
  }
}
