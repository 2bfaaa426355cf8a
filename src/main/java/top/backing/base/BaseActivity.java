/*
 * Base screen for activities: onCreate reads intent parameters, optionally goes full screen, then
 * builds the page inside pageContainer from the base layout, with a toolbar from getToolbarLayout
 * added above the subclass layout from bindLayout. Once the views exist it registers with the
 * event bus, binds ButterKnife and calls the two initEvent hooks, and onDestroy undoes the
 * registration. Subclasses share helpers for toasts, logging, the login check and starting other
 * activities with a Serializable payload, and they fill in the toolbar text and click handling
 * through overridable hooks.
 */
package top.backing.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

import top.backing.event.EmptyEvent;
import top.backing.retrofit.TokenProvider;
import top.backing.util.DisplayUtils;
import top.backing.util.EventBusUtil;
import top.backing.util.Logger;
import top.backing.util.StringHandler;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Same object as this, set in onCreate and used as the Context for toasts and the dp
     * conversion.
     */
    protected Activity that;

    protected LinearLayout pageContainer;

    protected View toolbar;
    protected TextView tvMenu;
    protected TextView tvTitle;
    protected ImageView ibBack;
    protected View contentView;
    /**
     * Log tag is the runtime subclass's full class name, so e() messages show which screen logged
     * them.
     */
    protected String TAG = this.getClass().getName();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
        Intent intent = getIntent();
        // Parameters are read before any view is built, so fields a subclass fills in getParams
        // are ready for the toolbar hooks and initEvent.
        if (intent != null) {
            getParams(intent);
        }
        // Window features must be requested before setContentView, so this check has to stay ahead
        // of it.
        if (isFullScreen()) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_base);
        pageContainer = findViewById(R.id.page_container);
        // Toolbar is added before the content view, so it sits above it in pageContainer.
        initToolbar();
        initContentView();
        // Registered here and unregistered in onDestroy, so subscriber methods can fire for the
        // whole life of the activity, including while it is stopped.
        EventBusUtil.register(this);
        // Binding runs after both the toolbar and the subclass layout are in the hierarchy, so
        // ButterKnife can find ids from either.
        ButterKnife.bind(this);
        // The Bundle variant runs first, then the abstract one, and both see a fully built and
        // bound page.
        initEvent(savedInstanceState);
        initEvent();
    }


    /**
     * 获取静态布局
     */
    protected abstract int bindLayout();

    /**
     * activity的事件处理
     */
    protected abstract void initEvent();


    protected void initEvent(Bundle savedInstanceState) {
    }

    /**
     * 是否全屏
     */
    protected boolean isFullScreen() {
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 获取intent的参数
     */
    protected void getParams(Intent intent) {
    }


    protected void e(String message) {
        Logger.e(TAG, message);
    }


    /**
     * 是否已经登录
     */
    protected boolean isLogin() {
        // Logged in means TokenProvider holds a non-empty token.
        return !StringHandler.isEmpty(TokenProvider.getToken());
    }

    /**
     * 页面跳转
     */
    public int to(Class<? extends Activity> toActivity) {
        return this.to(toActivity, null);
    }

    /**
     * 页面跳转
     */
    public int to(Class<? extends Activity> toActivity, Serializable paramsData) {
        Intent intent = new Intent(this, toActivity);

        if (paramsData != null) {
            // A null payload adds no extra, so the target finds no PARAMS_DATA entry.
            intent.putExtra("PARAMS_DATA", paramsData);
        }

        // Request code is drawn from 0 to 3 and returned so the caller can match it in
        // onActivityResult.
        int requestCode = new Random().nextInt(4);
        this.startActivityForResult(intent, requestCode);
        return requestCode;
    }


    /**
     * 弹出提示，message为空时不显示
     */
    protected void toast(String message) {
        if (!StringHandler.isEmpty(message)) {
            Toast.makeText(that, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理发布过来的空事件
     */
    @Subscribe
    public void onEvent(EmptyEvent emptyEvent) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    /****************
     * 以下是toolbar部分
     ****************/

    protected int getToolbarLayout() {
        return R.layout.toolbar_basic;
    }

    protected void initToolbar() {
        // Returning 0 from getToolbarLayout skips the toolbar, which leaves toolbar, tvTitle,
        // tvMenu and ibBack null.
        toolbar = getToolbarLayout() == 0 ? null : getLayoutInflater().inflate(getToolbarLayout(), null, false);


        if (toolbar != null) {
            // Height is fixed at 44 dp, converted to pixels for this device.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(that, 44));
            toolbar.setLayoutParams(params);
            // Each child is optional, so a toolbar layout without tv_title, tv_menu or btn_back
            // just skips that part.
            tvTitle = toolbar.findViewById(R.id.tv_title);
            if (tvTitle != null) {
                tvTitle.setText(StringHandler.avoidNull(getPageName()));
            }
            tvMenu = toolbar.findViewById(R.id.tv_menu);
            if (tvMenu != null) {
                tvMenu.setText(StringHandler.avoidNull(getMenuText()));
                tvMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuPressed();
                    }
                });
            }
            ibBack = toolbar.findViewById(R.id.btn_back);
            if (ibBack != null) {
                ibBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button goes through onBackPressed, so subclass overrides of it
                        // also apply here.
                        onBackPressed();
                    }
                });
            }
            pageContainer.addView(toolbar);

        }
    }

    protected void initContentView() {
        contentView = getLayoutInflater().inflate(bindLayout(), null, false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Logger.e("contentView = " + contentView);
        if (contentView != null) {
            pageContainer.addView(contentView);
        }
    }


    /**
     * 获取页面名称
     */
    protected CharSequence getPageName() {
        // Defaults to the activity title.
        return getTitle();
    }

    /**
     * 获取顶部菜单名称
     *
     * @return 默认为空
     */
    protected String getMenuText() {
        return "";
    }

    /**
     * 点击顶部菜单事件，默认不处理
     */
    protected void onMenuPressed() {
    }

}
