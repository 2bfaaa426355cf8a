/*
 * Reads and writes the login token under a single preferences key; getToken gives null when
 * nothing has been saved.
 */
package top.backing.retrofit;

import top.backing.util.PreferenceUtil;

/**
 * 登录凭证，保存在偏好设置中，重启后仍然有效
 */
public class TokenProvider {
    private static final String KEY = "SPF_TOKEN";

    public static String getToken() {
        return PreferenceUtil.getString(KEY, null);
    }

    public static void setToken(String token) {
        PreferenceUtil.put(KEY, token);
    }
}
