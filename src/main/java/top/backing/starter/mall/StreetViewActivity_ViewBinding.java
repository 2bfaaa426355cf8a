/*
 * Finds the panorama view by id and assigns it to the activity's field, and unbind clears that
 * field again. unbind works only once: a second call throws.
 */
package top.backing.starter.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import top.backing.starter.R;

public class StreetViewActivity_ViewBinding implements Unbinder {
  private StreetViewActivity target;

  @UiThread
  public StreetViewActivity_ViewBinding(StreetViewActivity target) {
    // Uses the window's decor view as the root, so the id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StreetViewActivity_ViewBinding(StreetViewActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is of another type.
    target.mPanoramaView = Utils.findRequiredViewAsType(source, R.id.panorama_view, "field 'mPanoramaView'", StreetViewPanoramaView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StreetViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPanoramaView = null;
  }
}
