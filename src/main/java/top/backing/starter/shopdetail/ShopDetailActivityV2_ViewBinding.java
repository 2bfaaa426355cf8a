/*
 * Connects ShopDetailActivityV2 to its layout: the constructor looks up each needed view by id
 * under a root view, stores it in the activity's field, and attaches click listeners that call
 * onFavor, onChat and onSubscribe. A missing id or a view of the wrong type raises an exception
 * naming the field or method. unbind undoes all of this once, clearing the fields and detaching
 * the three listeners.
 */
package top.backing.starter.shopdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.backing.starter.R;

public class ShopDetailActivityV2_ViewBinding implements Unbinder {
    private ShopDetailActivityV2 target;

    private View favorView;
    private View chatView;
    private View subscribeView;

    @UiThread
    public ShopDetailActivityV2_ViewBinding(ShopDetailActivityV2 target) {
        // The window's decor view is used as the root, so the whole content is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShopDetailActivityV2_ViewBinding(final ShopDetailActivityV2 target, View source) {
        this.target = target;

        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.collapsing_toolbar = Utils.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'");
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");

        target.gallery = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'gallery'", ViewPager.class);
        target.pageView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'pageView'", RecyclerView.class);

        // The favor button is both a field and a click target; it is also kept in favorView so
        // that unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.btn_favor, "field 'btn_favor' and method 'onFavor'");
        target.btn_favor = Utils.castView(view, R.id.btn_favor, "field 'btn_favor'", TextView.class);
        favorView = view;
        // The debouncing listener filters rapid repeat taps before the click reaches the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is cast to TextView for onFavor, and the call fails with a
                // descriptive message if it is not one.
                target.onFavor(Utils.castParam(p0, "doClick", 0, "onFavor", 0, TextView.class));
            }
        });
        target.btn_share = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share'");
        target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_chat, "method 'onChat'");
        chatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChat();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_subscribe, "method 'onSubscribe'");
        subscribeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubscribe();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopDetailActivityV2 target = this.target;
        // A second call throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppBarLayout = null;
        target.collapsing_toolbar = null;
        target.toolbar = null;
        target.gallery = null;
        target.pageView = null;
        target.btn_favor = null;
        target.btn_share = null;
        target.btn_back = null;
        target.tvTitle = null;
        target.tv_count = null;

        // Detaching the listeners stops the views from keeping the activity reachable after
        // unbind.
        favorView.setOnClickListener(null);
        favorView = null;

        chatView.setOnClickListener(null);
        chatView = null;

        subscribeView.setOnClickListener(null);
        subscribeView = null;
    }
}
