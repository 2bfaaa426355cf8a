package top.backing.starter.mall;

import android.content.Intent;

import butterknife.BindView;

import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import top.backing.base.BaseActivity;
import top.backing.starter.R;

/**
 * Shows the street-level panorama at the coordinates in the InvestDetailVO passed as
 * "PARAMS_DATA".
 */
public class StreetViewActivity extends BaseActivity {

    @BindView(R.id.panorama_view)
    StreetViewPanoramaView mPanoramaView;

    private double lat;
    private double lng;

    private InvestDetailVO mDetailVO;

    @Override
    protected int bindLayout() {
        return R.layout.activity_street;
    }

    @Override
    protected void getParams(Intent intent) {
        super.getParams(intent);
        mDetailVO = (InvestDetailVO) intent.getSerializableExtra("PARAMS_DATA");
        InvestDetailVO.BasicInfo basic = mDetailVO == null ? null : mDetailVO.getBasic();
        if (basic != null) {
            // Coordinates arrive as strings. Without a detail or its basic info, lat and lng keep
            // their default 0.0.
            lat = Double.parseDouble(basic.getLat());
            lng = Double.parseDouble(basic.getLng());
        }
    }

    @Override
    protected void initEvent() {
        if (mDetailVO == null) {
            // 没有位置信息
            finish();
        }
        mPanoramaView.getStreetViewPanorama().setPosition(lat, lng);
    }

    @Override
    protected CharSequence getPageName() {
        // Without a detail or its basic info the title stays the screen's own.
        return mDetailVO == null || mDetailVO.getBasic() == null ? super.getPageName() : mDetailVO.getBasic().getName();
    }
}
