/*
 * Shows a swipeable full-screen pager of images whose addresses arrive in the launching Intent as
 * a serializable list. getParams reads the list and the start position, and initEvent relies on
 * those fields being filled before it builds the pager. Each page is an ImageView made when the
 * pager asks for it, filled through ImageLoader, and removed again in destroyItem.
 */
package top.backing.component;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import top.backing.base.BaseActivity;
import top.backing.starter.R;
import top.backing.util.CollectionUtil;
import top.backing.util.ImageLoader;

/**
 * 图片浏览：PARAMS_DATA 为图片地址列表，INDEX 为打开时显示的位置
 */
public class GalleryActivity extends BaseActivity {
    private ArrayList<String> photos;
    private int index;

    @SuppressWarnings("unchecked")
    @Override
    protected void getParams(Intent intent) {
        super.getParams(intent);
        photos = (ArrayList<String>) intent.getSerializableExtra("PARAMS_DATA");
        index = intent.getIntExtra("INDEX", 0);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initEvent() {
        // With no images there is nothing to page through, so the screen closes, and the return
        // stops the pager from being set up on a null or empty list.
        if (CollectionUtil.isEmpty(photos)) {
            finish();
            return;
        }
        ViewPager pager = contentView.findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are made on demand and removed in destroyItem, so only the pages the pager
                // keeps alive hold an ImageView.
                ImageView view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.get(that, view, photos.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough here.
                return view == object;
            }
        });
        // Passing false jumps to the start page without a scroll animation; a missing INDEX
        // defaults to 0, the first image.
        pager.setCurrentItem(index, false);
    }
}
