package top.backing.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次点击不足 MIN_INTERVAL 毫秒的点击被忽略
 */
public abstract class NoRepeatClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    /**
     * 0 means no click yet, so the first click always passes.
     */
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        handleClick(v);
    }

    protected abstract void handleClick(View view);
}
