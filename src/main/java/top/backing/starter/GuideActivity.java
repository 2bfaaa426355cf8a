/*
 * Shows the guide screen with an enter button. Tapping it stores the GUIDE_SHOWN flag, opens
 * MainActivity and finishes this screen, so back does not return here.
 */
package top.backing.starter;

import android.content.Intent;
import android.view.View;

import top.backing.base.BaseActivity;
import top.backing.listener.NoRepeatClickListener;
import top.backing.util.PreferenceUtil;

/**
 * 首次启动的引导页，进入后不再显示
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.activity_guide;
    }

    /**
     * Empty on purpose, so the base class's toolbar setup does not run here.
     */
    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initEvent() {
        // The no-repeat listener stops a double tap from opening MainActivity twice within its 500
        // ms window.
        contentView.findViewById(R.id.btn_enter).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View view) {
                // SplashActivity reads this flag and goes straight to MainActivity next time.
                PreferenceUtil.put("GUIDE_SHOWN", true);
                startActivity(new Intent(that, MainActivity.class));
                finish();
            }
        });
    }
}
