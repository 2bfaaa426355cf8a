/*
 * Makes an activity's content draw behind the status bar, picking the mechanism by API level; the
 * layout itself must leave the bar's height free, which UiHelper.getStatusBarHeight can supply.
 */
package top.backing.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarHelper {
    /**
     * 沉浸式状态栏：内容绘制到透明的状态栏下面，布局自己留出状态栏的高度
     */
    public static void immersiveStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared so the transparent colour set below shows instead of
            // the system's tinted overlay.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Without this flag the window ignores setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content extend under the bar, and LAYOUT_STABLE keeps the
            // reported insets from changing as bars show or hide.
            SystemUiVisibilityUtil.addFlags(window.getDecorView(),
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no setStatusBarColor, so the translucent flag is the only way there;
            // below KitKat nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
