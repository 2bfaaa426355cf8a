/*
 * Shows a paged, filterable list of MallItemVO rows fetched through App.getApi().query with one
 * shared QueryParams object. Filter buttons open popups whose dismiss handlers write their choice
 * into params, reset to page 1 and refetch. A SelectedQueryEvent applies a district and price the
 * same way, and the sort button cycles the order. Pull-to-refresh reloads page 1, and scrolling
 * near the end loads the next page unless a load is pending or the last page came back empty.
 * fetchData replaces the rows on page 1 and appends them on later pages.
 */
package top.backing.starter.mall;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseFragment;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;
import top.backing.starter.SearchActivity;
import top.backing.starter.index.SelectedQueryEvent;
import top.backing.starter.partial.AreaPopupWindow;
import top.backing.starter.partial.MorePopupWindow;
import top.backing.starter.partial.RangeListPopupWindow;
import top.backing.starter.partial.TypePopupWindow;
import top.backing.util.CollectionUtil;
import top.backing.util.StringHandler;
import top.backing.util.UiHelper;

public class MallListFragment extends BaseFragment {

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.filter_bar)
    View filter_bar;
    @BindView(R.id.btn_area)
    TextView btn_area;
    @BindView(R.id.btn_size)
    TextView btn_size;
    @BindView(R.id.btn_type)
    TextView btn_type;
    @BindView(R.id.btn_price)
    TextView btn_price;
    @BindView(R.id.btn_sort)
    ImageView btn_sort;
    @BindView(R.id.btn_search)
    View btn_search;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.statusbar_view)
    View statusbar_view;
    @BindView(R.id.empty_view)
    View empty_view;

    private AreaPopupWindow areaPopup;
    private RangeListPopupWindow mSizePopupWindow;
    private TypePopupWindow mTypePopupWindow;
    private MorePopupWindow mMorePopupWindow;
    /**
     * Shared by every filter, sort, refresh and paging step. fetchData sends its current state, so
     * each caller sets the page before calling it.
     */
    private QueryParams params=new QueryParams();
    private KBasicAdapter<MallItemVO> adapter;
    /**
     * Footer row under the list that shows the loading spinner or the end-of-list message.
     */
    private View mFooterView;
    /**
     * True from the start of fetchData until its callback runs. Only the scroll trigger checks it,
     * so refresh and filter fetches are not blocked by it.
     */
    private boolean pending;
    /**
     * Turns false when a page comes back empty, which stops scroll paging until the next fetchData
     * sets it back.
     */
    private boolean canLoadMore =true;
    /**
     * Time of the last filter click that got through, used by onFilter to drop clicks less than
     * 300 ms apart.
     */
    private long lastClickTime;
    /**
     * The request in flight; a new fetch drops it, so a late page of an old query is never shown.
     */
    private Subscription subscription;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_house_list;
    }

    @Override
    protected void initView() {
        // Sets the spacer view's height to the status bar height so the content starts below the
        // status bar.
        ViewGroup.LayoutParams lp = statusbar_view.getLayoutParams();
        lp.height = UiHelper.getStatusBarHeight(context);
        statusbar_view.setLayoutParams(lp);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over at page 1 and allows paging again.
                canLoadMore =true;
                params.setPage(1);
                fetchData();
            }
        });
        adapter = new MallListAdapter();
        // The footer is added before setAdapter. With no header rows, list positions line up with
        // adapter indexes.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.common_footer_loadmore, null, false);
        listView.addFooterView(mFooterView);
        listView.setAdapter(adapter);
        btn_search.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                to(SearchActivity.class);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The latest scroll position, saved by onScroll so onScrollStateChanged can test it
            // when scrolling stops.
            int firstVisibleItem;
            int visibleItemCount;
            int totalItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling settles within two rows of the end. For
                // example, totalItemCount 21, firstVisibleItem 12 and visibleItemCount 8 give 20,
                // which is at least 19, so the page goes from 1 to 2. While that request runs,
                // pending blocks a second trigger.
                if (canLoadMore &&!pending&& scrollState == SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 2)) {
                    params.setPage(params.getPage() + 1);
                    fetchData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the adapter are ignored, such as a tap on the footer row at
                // position adapter.getCount().
                if(position<0||position>=adapter.getCount()) return;
                MallItemVO item=adapter.getItem(position);
                to(MallDetailActivityV2.class,item.getId());
            }
        });
        // First load of page 1 once the views are set up.
        params.setPage(1);
        fetchData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuery(SelectedQueryEvent event){
        String district=event.getDistrict();
        if(!"不限".equals(district)&&!"区域".equals(district)) {
            btn_area.setText(district);
            params.setDistrict(district);
        }
        String price=event.getPrice();
        if(!"不限".equals(price)&&!"总价".equals(price)) {
            btn_price.setText(price);
            params.setPrice(price);
        }
        params.setPage(1);
        fetchData();
    }

    @OnClick({R.id.btn_area, R.id.btn_price, R.id.btn_size, R.id.btn_sort, R.id.btn_type})
    public void onFilter(final View v){
        // Drops a click within 300 ms of the last accepted one. With a click accepted at 1000 ms,
        // one at 1200 ms returns here and one at 1350 ms goes through. The zero check lets the
        // first click through.
        if(lastClickTime>0&&(System.currentTimeMillis()-lastClickTime)<300) return;
        lastClickTime=System.currentTimeMillis();
        if(v.getId()!=R.id.btn_sort) v.setEnabled(false);
        switch (v.getId()){
            case R.id.btn_area:
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(MetaData meta) {
                        if(areaPopup==null){
                            areaPopup=new AreaPopupWindow(context);
                            areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String s=areaPopup.getSelection();
                                    // Choosing "不限" clears the district and restores the "区域"
                                    // label; any other choice is both shown and sent.
                                    if("不限".equals(s)) {
                                        params.setDistrict(null);
                                        btn_area.setText("区域");
                                    }else{
                                        btn_area.setText(s);
                                        params.setDistrict(s);
                                    }
                                    params.setPage(1);
                                    fetchData();
                                    btn_area.setEnabled(true);
                                }
                            });
                        }
                        areaPopup.showAsDropDown(filter_bar);
                    }
                });
                break;
            case R.id.btn_price:
                if(mMorePopupWindow==null){
                    mMorePopupWindow=new MorePopupWindow(context);
                    mMorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The first selection chooses between total and unit price and the
                            // second is the value. Only one of price and unitPrice is sent; the
                            // other is cleared, and "不限" sends neither.
                            String first=mMorePopupWindow.getFirstSel();
                            String second=mMorePopupWindow.getSecondSel();
                            // The button shows the chosen value, or the first selection when the
                            // value is "不限".
                            if("不限".equals(second)){
                                btn_price.setText(first);
                            }else {
                                btn_price.setText(second);
                            }
                            if("总价".equals(first)) {
                                params.setPrice("不限".equals(second)?null:second);
                                params.setUnitPrice(null);
                            }else{
                                params.setUnitPrice("不限".equals(second)?null:second);
                                params.setPrice(null);
                            }
                            params.setPage(1);
                            fetchData();
                            btn_price.setEnabled(true);
                        }
                    });
                }
                mMorePopupWindow.showAsDropDown(filter_bar);
                break;
            case R.id.btn_size:
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(MetaData meta) {
                        if(mSizePopupWindow==null){
                            // The size popup gets its choices from the metadata's area list, which
                            // is read only when the popup is first built.
                            mSizePopupWindow=new RangeListPopupWindow(context,meta.getArea());
                            mSizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String s=mSizePopupWindow.getSelection();
                                    if("不限".equals(s)) {
                                        params.setArea(null);
                                        btn_size.setText("面积");
                                    }else {
                                        // The label gets a square-metre suffix, while params keeps
                                        // the bare selection.
                                        btn_size.setText(MessageFormat.format("{0}㎡", s));
                                        params.setArea(s);
                                    }
                                    params.setPage(1);
                                    fetchData();
                                    btn_size.setEnabled(true);
                                }
                            });
                        }
                        mSizePopupWindow.showAsDropDown(filter_bar);
                    }
                });
                break;
            case R.id.btn_sort:
                // Sort cycles from empty to desc to asc and back to empty, resetting to page 1 at
                // each step. The toast names unit price when no total-price filter is set, and
                // total price otherwise.
                params.setPage(1);
                if(StringHandler.isEmpty(params.getOrderby())){
                    params.setOrderby("desc");
                    btn_sort.setImageResource(R.drawable.ic_sort_desc);
                    toast("按"+(params.getPrice()==null?"单":"总")+"价由高到低");
                }else if("desc".equals(params.getOrderby())){
                    params.setOrderby("asc");
                    btn_sort.setImageResource(R.drawable.ic_sort_asc);
                    toast("按"+(params.getPrice()==null?"单":"总")+"价由低到高");
                }else if("asc".equals(params.getOrderby())) {
                    params.setOrderby(null);
                    btn_sort.setImageResource(R.drawable.ic_sort_grey);
                }
                fetchData();
                break;
            case R.id.btn_type:
                App.getInst().getMeta(new App.MetaDataProvider() {
                    @Override
                    public void meta(MetaData meta) {
                        if(mTypePopupWindow==null){
                            mTypePopupWindow=new TypePopupWindow(context);
                            mTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    String s=mTypePopupWindow.getSelection();
                                    if("不限".equals(s)) {
                                        params.setType(null);
                                        btn_type.setText("类型");
                                    }else{
                                        btn_type.setText(s);
                                        params.setType(s);
                                    }
                                    params.setPage(1);
                                    fetchData();
                                    // Uses the clicked view captured by onFilter, which is
                                    // btn_type in this branch.
                                    v.setEnabled(true);
                                }
                            });
                        }
                        mTypePopupWindow.showAsDropDown(filter_bar);
                    }
                });
                break;
        }
    }

    /**
     * Callers set the page in params before calling. This method resets the paging state, fills in
     * the location and replaces any request still running.
     */
    private void fetchData(){
        pending=true;
        // Each fetch allows paging again; an empty page in onNext turns it back off.
        canLoadMore=true;
        empty_view.setVisibility(View.GONE);
        mFooterView.setVisibility(View.VISIBLE);
        // A coordinate of exactly 0 is taken as unknown and sent as null.
        params.setLat(App.Lat==0?null:String.valueOf(App.Lat));
        params.setLng(App.Lng==0?null:String.valueOf(App.Lng));

        if(subscription!=null) subscription.unsubscribe();
        subscription=App.getApi().query(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResult<ArrayList<MallItemVO>>>() {
                    @Override
                    public void onCompleted() {
                        // Every callback clears pending, so the scroll trigger works again however
                        // this request ends.
                        pending=false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        pending=false;
                        // A failed request stops the spinner and the footer, says so, and steps
                        // back the page, so the next scroll asks for that page again.
                        swipeRefreshLayout.setRefreshing(false);
                        mFooterView.setVisibility(View.GONE);
                        if(params.getPage()>1) params.setPage(params.getPage()-1);
                        toast("加载失败");
                    }

                    @Override
                    public void onNext(ApiResult<ArrayList<MallItemVO>> result) {
                        pending=false;
                        swipeRefreshLayout.setRefreshing(false);
                        mFooterView.setVisibility(View.GONE);
                        // Page 1 replaces the rows and resets the footer to its loading state,
                        // since an earlier query may have left it showing the end-of-list text.
                        if(params.getPage()==1) {
                            mFooterView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                            ((TextView)mFooterView.findViewById(R.id.tv_load_msg)).setText("正在加载");
                            adapter.removeAll();
                        }
                        if(!CollectionUtil.isEmpty(result.getData())) {
                            adapter.addAll(result.getData());
                            // A fresh first page scrolls back to the top.
                            if(params.getPage()==1) listView.setSelection(0);
                        }else {
                            // An empty page ends paging. On page 1 the empty view is shown with no
                            // footer; on later pages the footer stays, with its spinner hidden and
                            // the end-of-list text.
                            canLoadMore =false;
                            if (params.getPage()==1){
                                empty_view.setVisibility(View.VISIBLE);
                                mFooterView.setVisibility(View.GONE);
                            }else {
                                mFooterView.setVisibility(View.VISIBLE);
                                mFooterView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                ((TextView)mFooterView.findViewById(R.id.tv_load_msg)).setText("没有更多了");
                            }
                        }
                    }
                });
    }
}
