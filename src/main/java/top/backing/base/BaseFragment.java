/*
 * Base fragment that inflates the subclass layout, binds ButterKnife to it, stores the context and
 * then calls initView, so subclasses can use contentView, context and bound fields there. It
 * registers with the event bus in onStart and unregisters in onDestroyView, and it offers toast
 * and activity-start helpers.
 */
package top.backing.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

import top.backing.event.EmptyEvent;
import top.backing.util.EventBusUtil;
import top.backing.util.StringHandler;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    protected View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container because the fragment manager adds the returned
        // view itself.
        contentView = inflater.inflate(bindLayoutId(), container, false);
        ButterKnife.bind(this, contentView);
        // Context is stored before initView, and toast and to() depend on it.
        context = getContext();
        initView();
        return contentView;
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 绑定静态布局id
     */
    protected abstract int bindLayoutId();


    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    /**
     * 弹出提示，message为空时不显示
     */
    protected void toast(String message) {
        if (!StringHandler.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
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
        Intent intent = new Intent(context, toActivity);

        if (paramsData != null) {
            intent.putExtra("PARAMS_DATA", paramsData);
        }

        int requestCode = new Random().nextInt(4);
        // Starting through the fragment sends the result to this fragment's onActivityResult; the
        // request code is 0 to 3, as in BaseActivity.
        this.startActivityForResult(intent, requestCode);
        return requestCode;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

    /**
     * 处理发布过来的空事件
     */
    @Subscribe
    public void onEvent(EmptyEvent emptyEvent) {
    }


}
