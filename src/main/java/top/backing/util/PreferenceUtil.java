/*
 * Wraps one private preferences file, SPF_APP, fetched through the App instance on every call,
 * with getters that take a default and putters for booleans and strings.
 */
package top.backing.util;

import android.content.Context;
import android.content.SharedPreferences;

import top.backing.starter.App;

/**
 * 应用的偏好设置
 */
public class PreferenceUtil {

    private static SharedPreferences sp() {
        return App.getInst().getSharedPreferences("SPF_APP", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void put(String key, boolean value) {
        // apply() updates the in-memory value at once for the next get, while the disk write
        // finishes in the background.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
