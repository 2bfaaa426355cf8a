/*
 * Service tab that shows an unread-message badge from the chat SDK and offers phone, chat and
 * favorites buttons. Chat and favorites require a stored token. Without one, a login popup is
 * shown instead and the action is skipped.
 */
package top.backing.starter.service;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.List;

import top.backing.base.BaseFragment;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.R;
import top.backing.starter.partial.LoginPopupWindow;
import top.backing.util.Caller;
import top.backing.util.CollectionUtil;
import top.backing.util.DisplayUtils;
import top.backing.util.StringHandler;
import top.backing.util.UiHelper;

/**
 * 服务
 */

public class ServiceFragment extends BaseFragment {


    @BindView(R.id.tv_unread)
    TextView tv_unread;
    @BindView(R.id.statusbar_view)
    View statusbar_view;

    @Override
    protected void initView() {
        // Size the placeholder view to the status bar height
        ViewGroup.LayoutParams lp = statusbar_view.getLayoutParams();
        // The placeholder view takes the status bar's height so the content below starts under it.
        lp.height = UiHelper.getStatusBarHeight(context);
        statusbar_view.setLayoutParams(lp);
        // The unread query answers asynchronously, so the result is posted onto tv_unread's thread
        // before the view is touched.
        MQManager.getInstance(context).getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onSuccess(final List<MQMessage> list) {
                tv_unread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The update is skipped if the fragment is detached or the list is empty,
                        // leaving the badge as it is.
                        if (isDetached()) return;
                        if (CollectionUtil.isEmpty(list)) return;
                        // Counts above 99 are capped, so 120 messages show as 99+ while 99 shows
                        // as 99.
                        tv_unread.setText(list.size() > 99 ? "99+" : String.valueOf(list.size()));
                        tv_unread.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    @OnClick(R.id.btn_tel)
    public void openCallPhone(View view) {
        Caller.dial(context, "400-000-0000");
    }

    @OnClick(R.id.btn_chat)
    public void toChat(View view) {
        // The badge is hidden before the login check, so it disappears even when the login popup
        // opens instead of the chat.
        tv_unread.setVisibility(View.GONE);
        if (isLogin())
            this.startActivity(new MQIntentBuilder(context).build());
    }

    @OnClick(R.id.btn_favor)
    public void toFavor(View view) {
        if (isLogin())
            to(FavorListActivity.class);
    }

    /**
     * When TokenProvider holds no token, this returns false and opens the login popup at half the
     * screen height. Callers skip their action on false.
     */
    private boolean isLogin() {
        if (StringHandler.isEmpty(TokenProvider.getToken())) {
            new LoginPopupWindow(context)
                    .showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, DisplayUtils.getScreenHeight(context) / 2);
            return false;
        }
        return true;
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_service;
    }
}
