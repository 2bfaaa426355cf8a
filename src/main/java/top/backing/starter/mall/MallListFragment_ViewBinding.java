/*
 * Binds the fragment's views from an inflated layout into its fields and sends clicks on five
 * filter controls to the fragment's onFilter through debouncing listeners. The constructor looks
 * up each view by id and fails if a required view is missing or has the wrong type. unbind undoes
 * this: it nulls the fragment's fields and detaches the five click listeners. The five clicked
 * views are also kept here, because unbind has to reach them after the fragment's own fields are
 * cleared. unbind may run only once per binding.
 */
package top.backing.starter.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class MallListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards is how a second unbind is detected.
   */
  private MallListFragment target;

  /**
   * These references exist so unbind can remove each listener from its view; the fragment's fields
   * are already null by then.
   */
  private View typeClickView;
  private View areaClickView;
  private View priceClickView;
  private View sizeClickView;
  private View sortClickView;

  @UiThread
  public MallListFragment_ViewBinding(final MallListFragment target, View source) {
    this.target = target;

    target.statusbar_view = Utils.findRequiredView(source, R.id.statusbar_view, "field 'statusbar_view'");
    target.btn_search = Utils.findRequiredView(source, R.id.btn_search, "field 'btn_search'");
    target.filter_bar = Utils.findRequiredView(source, R.id.filter_bar, "field 'filter_bar'");
    View view;
    // One lookup serves both the field and the click handler, so the error text for a missing view
    // names both of them.
    view = Utils.findRequiredView(source, R.id.btn_type, "field 'btn_type' and method 'onFilter'");
    // The view must be a TextView here; a view of any other type fails in castView instead of
    // failing later.
    target.btn_type = Utils.castView(view, R.id.btn_type, "field 'btn_type'", TextView.class);
    typeClickView = view;
    // All five controls share onFilter, which receives the tapped view and must tell the filters
    // apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_area, "field 'btn_area' and method 'onFilter'");
    target.btn_area = Utils.castView(view, R.id.btn_area, "field 'btn_area'", TextView.class);
    areaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_price, "field 'btn_price' and method 'onFilter'");
    target.btn_price = Utils.castView(view, R.id.btn_price, "field 'btn_price'", TextView.class);
    priceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_size, "field 'btn_size' and method 'onFilter'");
    target.btn_size = Utils.castView(view, R.id.btn_size, "field 'btn_size'", TextView.class);
    sizeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort, "field 'btn_sort' and method 'onFilter'");
    // The sort control is bound as an ImageView, while the other four filters are TextViews.
    target.btn_sort = Utils.castView(view, R.id.btn_sort, "field 'btn_sort'", ImageView.class);
    sortClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilter(p0);
      }
    });
    // Typed lookups fail right away if list_view is not a ListView or swipe_layout is not a
    // SwipeRefreshLayout.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MallListFragment target = this.target;
    // A second unbind throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the fragment's fields, so any later unbind fails at the check
    // above.
    this.target = null;

    target.statusbar_view = null;
    target.btn_search = null;
    target.filter_bar = null;
    target.btn_type = null;
    target.btn_area = null;
    target.btn_price = null;
    target.btn_size = null;
    target.btn_sort = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
    target.empty_view = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // fragment.
    typeClickView.setOnClickListener(null);
    typeClickView = null;
    areaClickView.setOnClickListener(null);
    areaClickView = null;
    priceClickView.setOnClickListener(null);
    priceClickView = null;
    sizeClickView.setOnClickListener(null);
    sizeClickView = null;
    sortClickView.setOnClickListener(null);
    sortClickView = null;
  }
}
