package top.backing.util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * View系统UI可见性工具
 */

public class SystemUiVisibilityUtil {

    /**
     * 给系统UI可见性添加Flag
     *
     * @param view 相关 View
     * @param flags 将要添加的系统UI可见性Flags
     */
    public static void addFlags(View view, int flags) {
        // Read-modify-write keeps the flags already set.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | flags);
    }

    /**
     * 给系统 UI 可见性清除Flag
     *
     * @param view 相关 View
     * @param flags 将要清除的系统UI可见性Flags
     */
    public static void clearFlags(View view, int flags) {
        view.setSystemUiVisibility(view.getSystemUiVisibility() & (~flags));
    }

    /**
     * 判断Flags

     * @param view 相关 View
     * @param flags 将要判断的标识
     *@return True 或者 False
     */
    public static boolean hasFlags(View view, int flags) {
        // True only if every bit of flags is set, so flags 0 always gives true.
        return (view.getSystemUiVisibility() & flags) == flags;
    }

    /**
     * 隐藏状态栏
     *
     * @param window Activity Window对象
     * @param hide 是否隐藏
     */
    public static void hideStatusBar(Window window, boolean hide) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (hide)
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The flags edit changes a copy and only applies once it is passed back here.
        window.setAttributes(winParams);
        // No-limits is added whether hiding or showing, and it is never cleared here.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
