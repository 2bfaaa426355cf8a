/*
 * String helpers that treat null, empty and whitespace-only text alike.
 */
package top.backing.util;

import android.text.TextUtils;

public class StringHandler {

    //判断字符串是否为空
    public static boolean isEmpty(String s) {
        // The trim check makes "  " count as empty, not just null or "".
        return TextUtils.isEmpty(s) || s.trim().length() == 0;
    }

    //避免null 返回空字符
    public static CharSequence avoidNull(CharSequence text) {
        return text == null ? "" : text;
    }
}
