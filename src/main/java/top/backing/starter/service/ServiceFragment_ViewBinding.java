/*
 * Binds ServiceFragment's status bar placeholder and badge from its root view, and routes clicks
 * on the tel, chat and favor buttons to the fragment's methods. The button views are kept so that
 * unbind can detach their listeners as well as clear the fields.
 */
package top.backing.starter.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  private View btnTelView;

  private View btnChatView;

  private View btnFavorView;

  /**
   * Only a view-taking constructor exists, so the caller supplies the fragment's inflated root.
   */
  @UiThread
  public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
    this.target = target;

    View view;
    target.statusbar_view = Utils.findRequiredView(source, R.id.statusbar_view, "field 'statusbar_view'");
    target.tv_unread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tv_unread'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_tel, "method 'openCallPhone'");
    btnTelView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls openCallPhone once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCallPhone(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chat, "method 'toChat'");
    btnChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_favor, "method 'toFavor'");
    btnFavorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFavor(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceFragment target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusbar_view = null;
    target.tv_unread = null;

    // Listeners are removed before the view references are dropped, so the buttons no longer call
    // into the fragment.
    btnTelView.setOnClickListener(null);
    btnTelView = null;
    btnChatView.setOnClickListener(null);
    btnChatView = null;
    btnFavorView.setOnClickListener(null);
    btnFavorView = null;
  }
}
