/*
 * Holds a single static counter shared by every screen; its value is lost when the process
 * restarts.
 */
package top.backing.starter;

public class Constants {
    /**
     * 验证码倒计时剩余秒数，0 表示可以重新获取
     */
    public static int SECONDS_REMAIN = 0;
}
