/*
 * Connects a MallDetailActivityV2 to its layout. The constructor finds each required view under a
 * source view and stores it in the activity's fields. It also hooks three buttons to the
 * activity's onFavor, onChat and onSubscribe handlers through debouncing click listeners. The
 * three clickable views are kept here so unbind can detach their listeners after clearing the
 * activity's fields, and unbind can run only once per binding.
 */
package top.backing.starter.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class MallDetailActivityV2_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared, so a second unbind throws.
   */
  private MallDetailActivityV2 target;

  /**
   * Kept only so unbind can remove the click listeners these views were given.
   */
  private View favorView;
  private View chatView;
  private View subscribeView;

  @UiThread
  public MallDetailActivityV2_ViewBinding(MallDetailActivityV2 target) {
    // Uses the window's decor view as the root, so every lookup searches the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallDetailActivityV2_ViewBinding(final MallDetailActivityV2 target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails on a missing id instead of leaving the field null. The string
    // names the field in that error, and the typed form also checks the view's class.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.collapsing_toolbar = Utils.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'");
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.gallery = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'gallery'", ViewPager.class);
    target.header_view = Utils.findRequiredView(source, R.id.header_view, "field 'header_view'");
    target.intro_view = Utils.findRequiredView(source, R.id.intro_view, "field 'intro_view'");
    target.dynamic_view = Utils.findRequiredView(source, R.id.dynamic_view, "field 'dynamic_view'");
    target.usage_view = Utils.findRequiredView(source, R.id.usage_view, "field 'usage_view'");
    target.comment_view = Utils.findRequiredView(source, R.id.comment_view, "field 'comment_view'");
    target.enquipment_view = Utils.findRequiredView(source, R.id.enquipment_view, "field 'enquipment_view'");
    target.footer = Utils.findRequiredView(source, R.id.footer, "field 'footer'");
    // btn_favor is both a field and a click target. It is looked up once as a plain view, cast to
    // TextView for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_favor, "field 'btn_favor' and method 'onFavor'");
    target.btn_favor = Utils.castView(view, R.id.btn_favor, "field 'btn_favor'", TextView.class);
    favorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to TextView before onFavor gets it, matching that handler's
        // parameter.
        target.onFavor(Utils.<TextView>castParam(p0, "doClick", 0, "onFavor", 0, TextView.class));
      }
    });
    target.btn_share = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // btn_chat and btn_subscribe are bound only for clicks; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.btn_chat, "method 'onChat'");
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "method 'onSubscribe'");
    subscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribe();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallDetailActivityV2 target = this.target;
    // Clearing target first makes a repeated call fail here before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.collapsing_toolbar = null;
    target.toolbar = null;
    target.gallery = null;
    target.header_view = null;
    target.intro_view = null;
    target.dynamic_view = null;
    target.usage_view = null;
    target.comment_view = null;
    target.enquipment_view = null;
    target.footer = null;
    target.btn_favor = null;
    target.btn_share = null;
    target.btn_back = null;
    target.tvTitle = null;
    target.tv_count = null;

    // Listeners are detached so these views no longer hold the anonymous classes, which reference
    // the activity.
    favorView.setOnClickListener(null);
    favorView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    subscribeView.setOnClickListener(null);
    subscribeView = null;
  }
}
