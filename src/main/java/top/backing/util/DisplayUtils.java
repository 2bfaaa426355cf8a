/*
 * Each helper reads display metrics through a context. dp2px returns 0 for a null context. The
 * screen-size helpers return 0 when no window manager is available.
 */
package top.backing.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * dp转像素及屏幕尺寸  dp:与手机密度无关像素  px:像素
 */

public class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        if (context == null)
            return 0;

        float value = dp;
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Example: 16 dp at density 2.0 gives 32.0. The cast truncates any fraction, so 1.5
        // becomes 1.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
        return (int) px;
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // Unlike dp2px, these helpers need a non-null context.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null)
            return 0;

        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    // 获取屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null)
            return 0;

        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
