/*
 * Configures a PopupWindow as a full-width, wrap-content, focusable popup that closes on outside
 * touches and has a transparent background. It keeps the context and the inflated content view for
 * subclasses, then has each subclass build its view in initView. A layout id can be passed instead
 * of a view, and the id is inflated without a parent.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 封装《PopupWindow》的基本属性与行为，子类在《initView》中完成视图初始化。
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context context;
    protected View contentView;

    public BasePopupWindow(Context context, int layoutId) {
        this(context, LayoutInflater.from(context).inflate(layoutId, null, false));
    }

    public BasePopupWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.contentView = contentView;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // initView runs inside this constructor, before a subclass's field initializers and
        // constructor body, so subclass fields are still at their defaults here.
        initView();
    }

    public void showBottom(View anchor) {
        // Places the popup at the bottom centre of the window that holds the anchor, with no
        // offset.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 视图初始化
     */
    protected abstract void initView();
}
