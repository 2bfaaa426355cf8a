/*
 * Hosts a single fragment that lists the properties the current user has favored. The fragment
 * plugs into BaseListFragment by supplying the adapter, the request for a given page and a tap
 * handler. BaseListFragment passes in the page number and the refresh flag.
 */
package top.backing.starter.service;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import rx.Observable;
import top.backing.base.BaseActivity;
import top.backing.base.BaseListFragment;
import top.backing.retrofit.ApiResult;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.MallItemVO;
import top.backing.starter.mall.MallListAdapter;

/**
 * 我的收藏：当前用户收藏的楼盘，可下拉刷新、滚动加载
 */
public class FavorListActivity extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.activity_favor_list;
    }

    @Override
    protected CharSequence getPageName() {
        return "我的收藏";
    }

    @Override
    protected void initEvent() {
        // replace rather than add, so running this again swaps the list instead of stacking a
        // second one on top.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new FavorListFragment())
                .commit();
    }

    public static class FavorListFragment extends BaseListFragment<MallItemVO, MallListAdapter> {

        @Override
        protected void initView() {
            // The base setup runs first, before the click listener is attached.
            super.initView();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MallItemVO item = adapter.getItem(position);
                    // A null item ends the tap with no navigation.
                    if (item != null) {
                        // The property id is the only thing the detail page receives.
                        to(MallDetailActivityV2.class, item.getId());
                    }
                }
            });
        }

        @Override
        protected MallListAdapter getAdapter() {
            return new MallListAdapter();
        }

        @Override
        protected Observable<ApiResult<List<MallItemVO>>> fetchData(int page, boolean isRefresh) {
            // page goes straight into the favorites request; a refresh sends the same request.
            return App.getApi().favorites(page);
        }
    }
}
