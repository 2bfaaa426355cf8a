package top.backing.starter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import top.backing.util.PreferenceUtil;
import top.backing.util.SystemUiVisibilityUtil;

public class SplashActivity extends AppCompatActivity {
    private Runnable next;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SystemUiVisibilityUtil.hideStatusBar(getWindow(), true);

        // After 2500 ms, opens MainActivity if GUIDE_SHOWN is set. Otherwise, including first run
        // when the default false applies, it opens GuideActivity. Posting to the decor view runs
        // the code on the UI thread. Leaving the splash first removes the task in onDestroy.
        getWindow().getDecorView().postDelayed(next = new Runnable() {
            @Override
            public void run() {
                final boolean shown = PreferenceUtil.getBoolean("GUIDE_SHOWN", false);
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, shown ? MainActivity.class : GuideActivity.class));
                // Finishing means Back never returns to the splash.
                SplashActivity.this.finish();
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        getWindow().getDecorView().removeCallbacks(next);
        super.onDestroy();
    }
}
