/*
 * Binds ShopDetailActivity's views and click handlers from a view tree, then clears them again on
 * unbind. The constructor looks up each required view by id and stores it in the activity's
 * fields. It attaches debouncing click listeners that forward to onFavor, onChat and onSubscribe.
 * The three listener-bearing views are also kept here so unbind can detach them. Call unbind once,
 * after construction; a second call throws.
 */
package top.backing.starter.shopdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

/**
 * 店铺详情
 */

public class ShopDetailActivity_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind, so it also marks whether the bindings are still live.
   */
  private ShopDetailActivity target;

  private View btnFavorView;

  private View btnChatView;

  private View btnSubscribeView;

  @UiThread
  public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopDetailActivity_ViewBinding(final ShopDetailActivity target, View source) {
    this.target = target;

    // The quoted description is only used in the error message when the view is missing or has the
    // wrong type.
    target.pageView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'pageView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_favor, "field 'btn_favor' and method 'onFavor'");
    target.btn_favor = Utils.castView(view, R.id.btn_favor, "field 'btn_favor'", TextView.class);
    btnFavorView = view;
    // Debouncing drops a second click that arrives before the first is handled, so a double tap
    // does not fire onFavor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavor(Utils.castParam(p0, "doClick", 0, "onFavor", 0, TextView.class));
      }
    });
    // btn_share and btn_back get no listener here, so unbind only nulls them.
    target.btn_share = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
    target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    // btn_chat has no field on the activity; btnChatView is the only reference, kept so its
    // listener can be removed.
    view = Utils.findRequiredView(source, R.id.btn_chat, "method 'onChat'");
    btnChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "method 'onSubscribe'");
    btnSubscribeView = view;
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
    ShopDetailActivity target = this.target;
    // A second unbind fails here because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageView = null;
    target.btn_favor = null;
    target.btn_share = null;
    target.btn_back = null;

    // Removing the listeners drops the anonymous classes' hold on the activity, which their
    // captured target would otherwise keep alive.
    btnFavorView.setOnClickListener(null);
    btnFavorView = null;
    btnChatView.setOnClickListener(null);
    btnChatView = null;
    btnSubscribeView.setOnClickListener(null);
    btnSubscribeView = null;
  }
}
