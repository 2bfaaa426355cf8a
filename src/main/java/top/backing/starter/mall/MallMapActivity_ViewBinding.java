/*
 * Binds MallMapActivity's bottom bar into its btm_bar field; unbind clears it and may run only
 * once.
 */
package top.backing.starter.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class MallMapActivity_ViewBinding implements Unbinder {
  private MallMapActivity target;

  @UiThread
  public MallMapActivity_ViewBinding(MallMapActivity target) {
    // With no source view given, the lookup searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallMapActivity_ViewBinding(MallMapActivity target, View source) {
    this.target = target;

    target.btm_bar = Utils.findRequiredViewAsType(source, R.id.btm_bar, "field 'btm_bar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallMapActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btm_bar = null;
  }
}
