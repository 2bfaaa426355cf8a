/*
 * Runs one search with the QueryParams passed in the intent and lists the matching malls; tapping
 * a row opens its detail page by id. The title comes from the location, then the keyword, then the
 * default. The empty view is shown when the result is null, unsuccessful, or has no data.
 */
package top.backing.starter.mall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseActivity;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.util.CollectionUtil;
import top.backing.util.StringHandler;

public class SearchResultActivity extends BaseActivity {
  @BindView(R.id.list_view)
  ListView listView;
  @BindView(R.id.empty_view)
  View empty_view;
  private MallListAdapter adapter;
  private QueryParams params;

  @Override
  protected void getParams(Intent intent) {
    super.getParams(intent);
    // Null if the extra is absent; getPageName checks for that, but search passes params to the
    // API as it is.
    params = (QueryParams) intent.getSerializableExtra("PARAMS_DATA");
  }

  @Override
  protected CharSequence getPageName() {
    if (params != null && !StringHandler.isEmpty(params.getLocation())) {
      // "A-B-C" gives "B"; a location without "-" is the title as it is.
      String[] parts = params.getLocation().split("-");
      return parts[parts.length > 1 ? 1 : 0];  // title is the part of the location after the first "-"
    }

    // The keyword is used only when no location is set.
    if (params != null && !StringHandler.isEmpty(params.getKeyword())) {
      return params.getKeyword();
    }

    return super.getPageName();
  }

  @Override
  protected int bindLayout() {
    return R.layout.activity_search_result;
  }

  @Override
  protected void initEvent() {
    // The adapter is attached before the search starts, so results have a list to go into.
    adapter = new MallListAdapter();
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MallItemVO item = adapter.getItem(position);
        // Only the item's id is passed to the detail screen.
        to(MallDetailActivityV2.class, item.getId());
      }
    });
    search();
  }

  private void search() {
    App.getApi().query(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ApiResult<ArrayList<MallItemVO>>>() {
      @Override
      public void onNext(ApiResult<ArrayList<MallItemVO>> apiResult) {
        super.onNext(apiResult);
        // A null result counts as no results.
        if (apiResult == null) {
          empty_view.setVisibility(View.VISIBLE);
          return;
        }

        // The search runs once, so results are added to an empty adapter; a failure or an empty
        // list shows the empty view instead.
        if(apiResult.isSuccess() && !CollectionUtil.isEmpty(apiResult.getData())){
          adapter.addAll(apiResult.getData());
        }else{
          empty_view.setVisibility(View.VISIBLE);
        }
      }
    });
  }
}
