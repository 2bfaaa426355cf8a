/*
 * Collects a name, phone, floor area, qualification note and district, and posts them to the API's
 * puton endpoint from the menu action. The district is picked from a bottom popup list built from
 * metadata fetched through App. The choice is written into tv_area, which is read back at submit
 * time. Submission validates the first four fields in order, then sends on an IO thread and toasts
 * the outcome on the main thread.
 */
package top.backing.starter.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseActivity;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;
import top.backing.starter.mall.DistrictItem;
import top.backing.starter.partial.BasePopupWindow;
import top.backing.util.DisplayUtils;
import top.backing.util.StringHandler;

/**
 * 投放铺源
 */

public class PutInActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_size)
    EditText et_size;
    @BindView(R.id.et_desc)
    EditText et_desc;
    @BindView(R.id.tv_area)
    TextView tv_area;

    @Override
    protected void initEvent() {
        // The popup is built inside the metadata callback, so nothing shows until getMeta delivers
        // a MetaData; a new popup is created on each click.
        tv_area.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(final MetaData metaData) {
                        new BasePopupWindow(that, R.layout.common_list_popup) {
                            @Override
                            protected void initView() {
                                setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                ListView lv = contentView.findViewById(R.id.list_view);
                                lv.setDivider(new ColorDrawable(ContextCompat.getColor(that, R.color.light_gray_C3)));
                                lv.setDividerHeight(1);
                                // The list fills the width and is fixed at half the screen height,
                                // e.g. 960 px on a 1920 px tall screen.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(that) / 2);
                                lv.setLayoutParams(lp);
                                ArrayList<DistrictItem> districts = metaData.getLocation().getDistricts();
                                // subList(1, size) leaves out the first district, so with
                                // districts A, B, C only B and C are listed. The sublist is a view
                                // over the metadata list, not a copy.
                                final KBasicAdapter<DistrictItem> districtAdapter = new KBasicAdapter<DistrictItem>(districts.subList(1, districts.size())) {
                                    @Override
                                    protected void renderItemView(Context context, KViewHolder holder, int position, DistrictItem item) {
                                        TextView tv = (TextView) holder.getConvertView();
                                        tv.setText(item.getName());
                                        // The entry whose name matches the current tv_area text is
                                        // shown as selected, and a reused row loses the mark.
                                        tv.setSelected(tv_area.getText().equals(item.getName()));
                                    }

                                    @Override
                                    protected int getItemLayoutId(int pos) {
                                        return R.layout.popup_list_item;
                                    }
                                };
                                lv.setAdapter(districtAdapter);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // getItem(position) indexes the sublist, so position 0 is
                                        // the second district of the full list. The popup closes
                                        // after the name is written.
                                        tv_area.setText(districtAdapter.getItem(position).getName());
                                        dismiss();
                                    }
                                });
                            }
                        }.showBottom(getWindow().getDecorView());
                    }
                });
            }
        });
    }

    /**
     * The area from tv_area is read but not checked, so it is sent with whatever text the view
     * holds.
     */
    @Override
    protected void onMenuPressed() {
        super.onMenuPressed();
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String size = et_size.getText().toString();
        String desc = et_desc.getText().toString();
        String area = tv_area.getText().toString();
        // Checks run in this order and stop at the first empty field, so only one prompt is shown
        // per press.
        if (StringHandler.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        if (StringHandler.isEmpty(phone)) {
            toast("请输入联系电话");
            return;
        }
        if (StringHandler.isEmpty(size)) {
            toast("请输入面积");
            return;
        }
        if (StringHandler.isEmpty(desc)) {
            toast("请填写是否具备资格");
            return;
        }
        // Arguments follow the PutInBody constructor order: size goes to areaofuse, desc to note
        // and area to district.
        App.getApi().puton(new PutInBody(name, phone, size, desc, area))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                    @Override
                    public void onNext(ApiResult<Void> result) {
                        super.onNext(result);
                        // A null result gives a fixed failure toast. Otherwise a non-empty server
                        // message wins over the fixed success or failure text.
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
        return R.layout.activity_put_in;
    }

    @Override
    protected CharSequence getPageName() {
        return "投放铺源";
    }

    @Override
    protected String getMenuText() {
        return "提交";
    }

    /**
     * Request body whose field names differ from the inputs: note holds the qualification text and
     * district holds the picked district name.
     */
    public static class PutInBody {
        public String name;
        public String phone;
        public String note;
        public String district;
        public String areaofuse;

        /**
         * The parameter order is name, phone, areaofuse, note, district, which differs from the
         * field order, so callers must pass the size third.
         */
        public PutInBody(String name, String phone, String areaofuse, String note, String district) {
            this.name = name;
            this.phone = phone;
            this.note = note;
            this.district = district;
            this.areaofuse = areaofuse;
        }
    }
}
