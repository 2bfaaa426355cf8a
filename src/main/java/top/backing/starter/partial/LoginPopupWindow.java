/*
 * Shows a login popup in which the user enters a phone number, requests a verification code and
 * then signs in with both. The resend countdown is kept in the static Constants.SECONDS_REMAIN, so
 * a popup built while that counter is positive starts with the button disabled and continues the
 * count. A successful login stores the phone number, sets the token, posts a LoginEvent on
 * EventBus and closes the popup.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.Constants;
import top.backing.starter.LoginEvent;
import top.backing.starter.R;
import top.backing.util.PreferenceUtil;
import top.backing.util.StringHandler;

public class LoginPopupWindow extends BasePopupWindow {

    /**
     * These fields have no initializers. The values initView assigns to them during the superclass
     * constructor are therefore not overwritten afterwards.
     */
    private EditText et_phone;
    private EditText et_captcha;
    private Button btn_captcha;

    public LoginPopupWindow(Context context) {
        super(context, R.layout.popup_login);
    }

    @Override
    protected void initView() {
        // The keyboard setup is posted 10 ms later, so it runs after the constructor has returned
        // rather than while the popup is being built.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm){
                    imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 10);
        btn_captcha = contentView.findViewById(R.id.btn_captcha);

        Button btn_Login = contentView.findViewById(R.id.btn_login);

        et_phone = contentView.findViewById(R.id.et_phone);
        et_captcha = contentView.findViewById(R.id.et_captcha);
        // A positive counter left by an earlier countdown disables the button and continues the
        // count from that value.
        if (Constants.SECONDS_REMAIN > 0) {
            btn_captcha.setEnabled(false);

            startCountdown();
        }

        contentView.findViewById(R.id.btn_close).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                dismiss();
            }
        });

        btn_Login.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                login();
            }
        });

        btn_captcha.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(final View v) {
                // Without a phone number getCaptcha only asks for one, and no countdown starts.
                if (!getCaptcha()) {
                    return;
                }
                // The countdown starts at 60. The first tick, one second later, shows 59, and when
                // the counter reaches 0 the button is enabled again with its original label, about
                // 60 seconds after the tap.
                Constants.SECONDS_REMAIN = 60;
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.SECONDS_REMAIN--;
                        // For a counter of 59 this produces "重新发送（59）".
                        btn_captcha.setText(MessageFormat.format("重新发送（{0}）", Constants.SECONDS_REMAIN));
                        if (Constants.SECONDS_REMAIN > 0)
                            btn_captcha.postDelayed(this, 1000);
                        else {
                            v.setEnabled(true);
                            ((TextView) v).setText("获取验证码");
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @return false when no phone number is entered and nothing is sent
     */
    private boolean getCaptcha() {
        final String phone = et_phone.getText().toString();
        if (StringHandler.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The method returns true right after subscribing, before any response arrives. The
        // countdown therefore starts whether or not the code is actually sent.
        App.getApi().captcha(phone, "示例应用")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                    @Override
                    public void onNext(ApiResult<Void> response) {
                        super.onNext(response);
                        // A null or unsuccessful result shows the failure toast.
                        if (response != null && response.isSuccess()) {
                            Toast.makeText(context, "验证码已发送到手机", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        return true;
    }

    private void login() {
        final String phone = et_phone.getText().toString();
        if (StringHandler.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String captcha = et_captcha.getText().toString();
        if (StringHandler.isEmpty(captcha)) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request body carries the phone number under "phone" and the code under "vcode".
        Map<String, String> postBody = new HashMap<>();
        postBody.put("phone", phone);
        postBody.put("vcode", captcha);
        App.getApi().login(postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Map<String, String>>>() {
                    @Override
                    public void onNext(ApiResult<Map<String, String>> response) {
                        super.onNext(response);
                        if (response != null && response.isSuccess()) {
                            PreferenceUtil.put("SPF_TEL", phone);
                            Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                            // A successful response must carry a data map, because get is called
                            // on it directly.
                            String token = response.getData().get("token");
                            TokenProvider.setToken(token);
                            // The token is set before the event is posted, so subscribers that
                            // react to LoginEvent already see it.
                            EventBus.getDefault().post(new LoginEvent());
                            dismiss();
                        } else {
                            // Any unsuccessful login shows the same prompt as a missing code.
                            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Continues from the current counter. A counter of 25 shows 24 after one second and keeps
     * going down once per second until 0, when the button is enabled and relabelled.
     */
    private void startCountdown() {
        btn_captcha.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.SECONDS_REMAIN--;
                btn_captcha.setText(MessageFormat.format("重新发送（{0}）", Constants.SECONDS_REMAIN));
                if (Constants.SECONDS_REMAIN > 0)
                    btn_captcha.postDelayed(this, 1000);
                else {
                    btn_captcha.setEnabled(true);
                    btn_captcha.setText("获取验证码");
                }
            }
        }, 1000);
    }
}
