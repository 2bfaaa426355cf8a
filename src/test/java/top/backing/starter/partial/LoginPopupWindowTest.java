/*
 * Exercises the login popup that the service tab shows when favourites are tapped without a login.
 * setUp zeroes Constants.SECONDS_REMAIN, registers the test on the default EventBus so onLogin
 * counts LoginEvents, then launches the main activity on the service tab; tearDown unregisters.
 * Helpers open the popup, type into and click its views, and request a code. The code the test
 * server issued for a phone is read through server.lastCode.
 */
package top.backing.starter.partial;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.AppTestCase;
import top.backing.starter.Constants;
import top.backing.starter.LoginEvent;
import top.backing.starter.MainActivity;
import top.backing.starter.R;
import top.backing.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginPopupWindowTest extends AppTestCase {
    private int logins;
    private MainActivity main;
    private PopupWindow popup;

    @Before
    public void setUp() {
        // Zeroes the static remaining-seconds value, so each test starts with the captcha button
        // enabled. The countdown test shows this value outlasts a closed popup.
        Constants.SECONDS_REMAIN = 0;
        // Registers before any login so that onLogin sees every posted LoginEvent.
        EventBus.getDefault().register(this);
        main = launch(MainActivity.class, null);
        main.findViewById(R.id.btn_main_service).performClick();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        logins++;
    }

    /** Opens the popup as the service tab's favourites row does without a login. */
    private void open() {
        main.findViewById(R.id.btn_favor).performClick();
        // idle(1) runs pending main-thread work, so the popup is showing before latestPopup() is
        // read.
        idle(1);
        popup = latestPopup();
    }

    private TextView view(int id) {
        return popup.getContentView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        // Every click is followed by 600 ms of idle time before the next step.
        idle(600);
    }

    private void sendCaptcha(String phone) {
        type(R.id.et_phone, phone);
        click(R.id.btn_captcha);
        // Waits for the toast confirming that the server sent a code.
        waitFor(() -> "验证码已发送到手机".equals(toast()));
    }

    @Test // the code sent to the phone logs in: token and phone stored, LoginEvent posted, popup closed
    public void captchaThenLoginStoresTokenAndPhone() {
        open();
        sendCaptcha("13900000311");
        // Types the code the test server generated for this phone.
        type(R.id.et_captcha, server.lastCode("13900000311"));
        click(R.id.btn_login);
        waitFor(() -> !popup.isShowing());
        assertEquals("登录成功", toast());
        assertEquals("13900000311", PreferenceUtil.getString("SPF_TEL", null));
        // A successful favourites call shows that the token was stored for the API client.
        assertTrue(App.getApi().favorites(1).toBlocking().first().isSuccess());
        assertEquals(1, logins);
    }

    @Test // the captcha button asks for a phone and stays free; a code locks it for 60 s, also in a reopened popup
    public void captchaNeedsAPhoneAndCountsDownSixtySeconds() {
        open();
        // With an empty phone the button only toasts and stays enabled; no countdown starts.
        click(R.id.btn_captcha);
        assertEquals("请输入手机号", toast());
        assertTrue(view(R.id.btn_captcha).isEnabled());
        sendCaptcha("13900000312");
        assertFalse(view(R.id.btn_captcha).isEnabled());
        // Counting the 600 ms idle in click(), about 1.6 s have passed when the popup is closed
        // and reopened, and the button is still locked. At about 56.6 s it is still locked; at
        // about 61.6 s it is free and shows 获取验证码 again.
        idle(1000);
        popup.dismiss();
        open();
        assertFalse(view(R.id.btn_captcha).isEnabled());
        idle(55000);
        assertFalse(view(R.id.btn_captcha).isEnabled());
        idle(5000);
        assertTrue(view(R.id.btn_captcha).isEnabled());
        assertEquals("获取验证码", view(R.id.btn_captcha).getText().toString());
    }

    @Test // login needs phone and code; a wrong code keeps the popup open and stores nothing
    public void loginNeedsPhoneAndCodeAndRejectsAWrongCode() {
        open();
        click(R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(R.id.et_phone, "13900000313");
        click(R.id.btn_login);
        assertEquals("请输入验证码", toast());
        sendCaptcha("13900000313");
        // Picks a code that always differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(R.id.et_captcha, server.lastCode("13900000313").equals("000000") ? "111111" : "000000");
        // Notes the toast count, so the wait below ends on whatever toast answers the wrong code.
        int shown = ShadowToast.shownToastCount();
        click(R.id.btn_login);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertTrue(popup.isShowing());
        assertNull(TokenProvider.getToken());
        assertNull(PreferenceUtil.getString("SPF_TEL", null));
        assertEquals(0, logins);
    }
}
