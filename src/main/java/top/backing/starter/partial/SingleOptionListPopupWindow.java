package top.backing.starter.partial;

import android.content.Context;

import top.backing.base.BasePopupWindow;

/**
 * Popup subclass with no behavior of its own: bindLayoutId returns 0, initView does nothing, and
 * it has no fields or listeners.
 */
public class SingleOptionListPopupWindow extends BasePopupWindow {
    public SingleOptionListPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int bindLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }
}
