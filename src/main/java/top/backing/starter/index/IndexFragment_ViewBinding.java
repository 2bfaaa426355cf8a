/*
 * Connects IndexFragment's two bound view fields to the inflated layout and clears them again. The
 * constructor looks up each view by id with ButterKnife's findRequiredViewAsType, which fails if a
 * view is missing or of the wrong type. unbind nulls the fields, and target being null marks the
 * binding as already cleared.
 */
package top.backing.starter.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class IndexFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a later unbind call detects this and throws.
   */
  private IndexFragment target;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tv_city = null;
  }
}
