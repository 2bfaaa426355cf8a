/*
 * Collects a name, phone number and free-text request from three fields and posts them to the
 * API's entrust endpoint when the screen's menu action is pressed. Validation stops at the first
 * empty field with a toast. Otherwise the request runs on an IO thread and its result is reported
 * by toast on the main thread.
 */
package top.backing.starter.service;

import android.widget.EditText;

import butterknife.BindView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseActivity;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.util.StringHandler;

/**
 * 委托选址
 */

public class ProxyActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_tel)
    EditText et_tel;
    @BindView(R.id.et_desc)
    EditText et_desc;

    /**
     * Checks run in field order, so with both name and phone empty only the name prompt appears.
     */
    @Override
    protected void onMenuPressed() {
        super.onMenuPressed();
        String name = et_name.getText().toString();
        String tel = et_tel.getText().toString();
        String desc = et_desc.getText().toString();
        if (StringHandler.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        if (StringHandler.isEmpty(tel)) {
            toast("请输入联系电话");
            return;
        }
        if (StringHandler.isEmpty(desc)) {
            toast("请描述您的需求");
            return;
        }
        // subscribeOn puts the network call on the IO scheduler and observeOn moves onNext back to
        // the main thread, so the toast runs on the UI thread.
        App.getApi().entrust(new EntrustBody(name, tel, desc))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                    @Override
                    public void onNext(ApiResult<Void> result) {
                        super.onNext(result);
                        // A null result toasts a fixed failure text. Otherwise the server message
                        // is shown when it is present, and the fixed success or failure text only
                        // when it is empty.
                        if (result == null) {
                            toast("请求失败");
                        } else {
                            if (result.isSuccess()) {
                                toast(StringHandler.isEmpty(result.getMessage()) ? "提交成功" : result.getMessage());
                            } else {
                                toast(StringHandler.isEmpty(result.getMessage()) ? "提交失败" : result.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_proxy;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected CharSequence getPageName() {
        return "委托选址";
    }

    @Override
    protected String getMenuText() {
        return "提交";
    }

    /**
     * Request body whose fields phone and demand carry the tel and desc inputs.
     */
    public static class EntrustBody {
        public String name;
        public String phone;
        public String demand;

        public EntrustBody(String name, String phone, String demand) {
            this.name = name;
            this.phone = phone;
            this.demand = demand;
        }
    }
}
