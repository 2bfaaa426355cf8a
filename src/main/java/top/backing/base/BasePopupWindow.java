/*
 * Base popup that builds itself in its constructor: it inflates the subclass layout, sets a white
 * background, enables outside touches and focus, sizes the window and then calls initView.
 */
package top.backing.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import top.backing.util.DisplayUtils;

/**
 * PopupWindow基类
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context context;
    protected View contentView;

    public BasePopupWindow(Context context) {
        this.context = context;
        // Called from the constructor, so subclass overrides run before the subclass's own fields
        // are initialised.
        contentView = LayoutInflater.from(context).inflate(bindLayoutId(), null, false);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(contentView);
        setWidth(getPopupWidth());
        setHeight(getPopupHeight());

        initView();
    }

    protected abstract int bindLayoutId();

    protected abstract void initView();

    protected int getPopupHeight() {
        // Defaults give full screen width and half the height, e.g. 960 px on a 1920 px screen.
        return DisplayUtils.getScreenHeight(context) / 2;
    }

    protected int getPopupWidth() {
        return DisplayUtils.getScreenWidth(context);
    }

}
