/*
 * Builds a contact menu with chat, phone and cancel buttons. Each button closes the menu after its
 * action: phone dials a fixed number, and chat hands off to the subclass through onChatClick. The
 * overridden showAsDropDown measures the menu and shifts it up by its own height, so it sits over
 * the anchor rather than below it.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import top.backing.listener.NoRepeatClickListener;
import top.backing.starter.R;
import top.backing.util.Caller;
import top.backing.util.Logger;

public abstract class ContactPopupWindow extends PopupWindow {
    private View contentView;
    private Context context;

    public ContactPopupWindow(Context context) {
        this(LayoutInflater.from(context).inflate(R.layout.popup_contact_menu, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // This assignment runs after the other constructor and its initView have finished. The
        // phone listener reads context only when clicked, and by then it is set. Only this
        // constructor sets it.
        this.context = context;
    }

    public ContactPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.contentView = contentView;
        setOutsideTouchable(true);
        // The background is the page colour, read through the content view's own context because
        // the context field is not set yet.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(contentView.getContext(), R.color.page_color)));
        initView();
    }

    protected void initView() {
        View win_chat_btn = contentView.findViewById(R.id.btn_chat);
        View win_phone_btn = contentView.findViewById(R.id.btn_tel);
        View win_cancel_btn = contentView.findViewById(R.id.btn_cancel);
        // NoRepeatClickListener wraps each button's handler, and all three handlers close the
        // menu.
        win_cancel_btn.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                dismiss();
            }
        });
        win_phone_btn.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                Caller.dial(context, "400-000-0000");
                dismiss();
            }
        });
        win_chat_btn.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                onChatClick();
                dismiss();
            }
        });
    }

    /**
     * 启动聊天
     */
    protected abstract void onChatClick();

    @Override
    public void showAsDropDown(View anchor) {
        // Measuring without constraints gives the menu's natural height before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = contentView.getMeasuredHeight();
        Logger.e("showAsDropDown >> measuredHeight = " + measuredHeight);
        // 让菜单在锚点的视图的上方显示：
        super.showAsDropDown(anchor, 0, -measuredHeight);
    }
}
