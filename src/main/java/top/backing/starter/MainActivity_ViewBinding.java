/*
 * Looks up MainActivity's pager and four tab views by id and stores them in its fields; unbind
 * later nulls them. The one-argument constructor searches the window's decor view, and each
 * required lookup fails with an exception if the id is absent or the pager has the wrong type.
 */
package top.backing.starter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.backing.ui.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.btnIndex = Utils.findRequiredView(source, R.id.btn_main_index, "field 'btnIndex'");
    target.btnHouse = Utils.findRequiredView(source, R.id.btn_main_house, "field 'btnHouse'");
    target.btnMap = Utils.findRequiredView(source, R.id.btn_main_map, "field 'btnMap'");
    target.btnService = Utils.findRequiredView(source, R.id.btn_main_service, "field 'btnService'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind is rejected because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.btnIndex = null;
    target.btnHouse = null;
    target.btnMap = null;
    target.btnService = null;
  }
}
