/*
 * Looks up the platform's status_bar_height dimension and returns its pixel size, or 0 when the
 * lookup finds no id.
 */
package top.backing.util;

import android.content.Context;

public class UiHelper {
    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
