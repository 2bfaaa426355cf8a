/*
 * Paged list screen: initView wires the SwipeRefreshLayout and ListView from fragment_list,
 * installs the subclass adapter and starts the first load. Pull-to-refresh and the initial load go
 * through refresh(), which replaces the adapter contents with the page it gets back. Reaching the
 * bottom while idle raises page and calls loadMore(), which appends. The isRefreshing, isLoading
 * and hasMore flags stop a load-more from starting while another load runs or after an empty page,
 * and fetchData supplies each page as an Observable subscribed on the io scheduler and observed on
 * the main thread.
 */
package top.backing.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.util.CollectionUtil;

/**
 * 带有ListView的Fragment基类
 */
public abstract class BaseListFragment<Item, T extends KBasicAdapter<Item>> extends BaseFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;

    /**
     * Each flag is set true before a load starts and cleared in its response handler, and the
     * scroll trigger is blocked while any is set.
     */
    protected boolean isLoading;
    protected boolean isRefreshing;
    protected boolean hasMore = true;
    /**
     * 1-based page number; loadMore requests the page after it has been incremented and steps back
     * if that page brings no items.
     */
    protected int page = 1;
    protected T adapter;

    /**
     * Shown by toast when a load-more or refresh does not succeed; subclasses may overwrite them.
     */
    protected String loadFailedMsg = "加载失败";
    protected String refreshFailedMsg = "刷新失败";


    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_layout);
        listView = contentView.findViewById(R.id.list_view);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page here means a load-more after a refresh continues from page 2,
                // also after an earlier empty page ended the paging.
                page = 1;
                hasMore = true;
                isRefreshing = true;
                refresh();
            }
        });

        adapter = getAdapter();
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;
            private int visibleItemCount;
            private int totalItemCount;


            //在滚动状态改变时调用的方法
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //	 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL(1) 滚动时
                //	 OnScrollListener.SCROLL_STATE_IDLE(0) 滚动结束时
                //	 OnScrollListener.SCROLL_STATE_FLING(2) 初始滚动


                if (!isRefreshing && !isLoading && hasMore) {
                    //当滚动停止的时候
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        //当滚动到底部
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            //加载更多数据
                            page++;
                            // Example: first visible 12 plus 8 visible reaches 20 total, so page
                            // moves from 1 to 2, and isLoading then blocks further triggers until
                            // the reply arrives.
                            isLoading = true;
                            loadMore();
                        }
                    }
                }
            }

            //滚动过程中调用的方法
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //firstVisibleItem：显示在当前屏幕第一个数据在总数据集合的下标
                //visibleItemCount：当前屏幕可以显示的总数
                //totalItemCount:总数
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;

            }
        });

        // Initial load uses the refresh path, so the first page replaces whatever the adapter
        // held, and no load-more starts while it runs.
        isRefreshing = true;
        refresh();
    }


    protected abstract T getAdapter();

    private void refresh() {
        fetchData(page, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ApiResult<List<Item>>>() {
            @Override
            public void onNext(ApiResult<List<Item>> apiResult) {
                super.onNext(apiResult);
                // Flags and the spinner are reset before the result is checked, so a failed
                // refresh still allows new loads.
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
                // A successful reply replaces all rows, leaving the list empty if no data came,
                // while a failed or null reply keeps the old rows.
                if (apiResult != null && apiResult.isSuccess()) {
                    adapter.removeAll();
                    if (!CollectionUtil.isEmpty(apiResult.getData())) {
                        adapter.addAll(apiResult.getData());
                    }
                } else {
                    toast(refreshFailedMsg);
                }
            }
        });
    }

    private void loadMore() {
        fetchData(page, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ApiResult<List<Item>>>() {
            @Override
            public void onNext(ApiResult<List<Item>> apiResult) {
                super.onNext(apiResult);
                isLoading = false;
                if (apiResult != null && apiResult.isSuccess() && !CollectionUtil.isEmpty(apiResult.getData())) {
                    adapter.addAll(apiResult.getData());
                } else {
                    // An empty page is treated like a failure, so page drops back and the
                    // load-failed toast shows; it also ends the paging until the next refresh.
                    hasMore = apiResult == null || !apiResult.isSuccess();
                    page--;
                    toast(loadFailedMsg);
                }
            }
        });
    }


    /**
     * 获取数据
     */
    protected abstract Observable<ApiResult<List<Item>>> fetchData(int page, boolean isRefresh);

}
