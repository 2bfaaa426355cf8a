/*
 * Sends error-level messages through Android's Log only when the build's PRINT_LOG flag is set.
 */
package top.backing.util;

import android.util.Log;

import top.backing.base.BuildConfig;

/**
 * 控制Logcat消息等级  基础工具箱之:控制消息等级
 */

public class Logger {
    public static final String TAG = "大开间";

    public static final void e(String msg) {
        if (BuildConfig.PRINT_LOG) {
            Log.e(TAG, msg);
        }
    }

    public static final void e(String tag, String msg) {
        if (BuildConfig.PRINT_LOG) {
            Log.e(tag, msg);
        }
    }

    public static void e(Throwable e) {
        if (BuildConfig.PRINT_LOG) {
            // The message is empty, so the throwable's stack trace carries the content.
            Log.e(TAG, "", e);
        }
    }
}
