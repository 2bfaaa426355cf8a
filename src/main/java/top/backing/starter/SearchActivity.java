/*
 * Builds the search screen: one RecyclerView whose delegate adapter stacks a hot-keyword block, a
 * history header and the history rows. Hot keywords come from the hotSearch API call, while
 * history is the string set stored under SPF_HISTORY in private preferences. Pressing Enter with a
 * keyword, or tapping any hot or history word, goes through search, which records the word in that
 * set and opens SearchResultActivity with the keyword in a QueryParams. fetchData, called at the
 * end of initEvent, fills both sources once; the subscription it keeps is cancelled in onDestroy.
 */
package top.backing.starter;

import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseActivity;
import top.backing.base.adapter.KViewHolder;
import top.backing.base.vlayout.SingleAdapter;
import top.backing.base.vlayout.SubAdapter;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.mall.SearchResultActivity;
import top.backing.util.CollectionUtil;
import top.backing.util.DisplayUtils;
import top.backing.util.StringHandler;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.btn_cancel)
    TextView btn_cancel;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private SingleAdapter<List<String>> mHotAdapter;
    private SingleAdapter<Object> mHeaderAdapter;
    private SubAdapter<String> mHistoryAdapter;
    private Subscription subscription;

    @Override
    protected int bindLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initEvent() {
        final VirtualLayoutManager manager = new VirtualLayoutManager(that);
        mRecyclerView.setLayoutManager(manager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(40, 40);
        mRecyclerView.setRecycledViewPool(viewPool);

        // Sub-adapters appear top to bottom in the order of addAdapter: hot keywords, history
        // header, history items.
        DelegateAdapter adapter = new DelegateAdapter(manager, false);

        // Shared by hot-keyword and history views; it relies on the clicked view being a TextView
        // and searches with its exact text, untrimmed.
        NoRepeatClickListener clickListener = new NoRepeatClickListener() {
            @Override
            protected void handleClick(View view) {
                String keyword = ((TextView) view).getText().toString();
                search(keyword);
            }
        };

        mHotAdapter = new SingleAdapter<List<String>>(new SingleLayoutHelper(), R.layout.search_hot) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                FlowLayout flowLayout = holder.getSubView(R.id.flow_layout);
                // Each bind rebuilds the words from data, so old children are removed first to
                // avoid duplicates when the block is rebound.
                flowLayout.removeAllViews();
                for (String hot : data) {
                    TextView hotKey = new TextView(that);
                    hotKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    hotKey.setTextColor(ContextCompat.getColor(that, R.color.text_second));
                    hotKey.setOnClickListener(clickListener);
                    hotKey.setText(hot);

                    int padding = DisplayUtils.dp2px(that, 12);
                    // Padding of 12dp goes on the top and right only, spacing the words from the
                    // row above and from their right neighbour.
                    hotKey.setPadding(0, padding, padding, 0);

                    flowLayout.addView(hotKey);
                }
            }
        };
        adapter.addAdapter(mHotAdapter);

        // 历史记录Header
        mHeaderAdapter = new SingleAdapter<Object>(new SingleLayoutHelper(), R.layout.search_history_header) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.getSubView(R.id.btn_clear)
                        .setOnClickListener(new NoRepeatClickListener() {
                            @Override
                            protected void handleClick(View view) {
                                // Clears both the shown rows and the stored set; the header's own
                                // data is left unchanged.
                                mHistoryAdapter.clear();
                                getSharedPreferences("SPF_HISTORY", MODE_PRIVATE).edit()
                                        .putStringSet("SPF_HISTORY", new HashSet<String>())
                                        .apply();
                            }
                        });
            }
        };
        adapter.addAdapter(mHeaderAdapter);

        // 历史记录条目
        LinearLayoutHelper historyLayoutHelper = new LinearLayoutHelper();
        historyLayoutHelper.setDividerHeight(1);
        mHistoryAdapter = new SubAdapter<String>(historyLayoutHelper, R.layout.search_history_item) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView tv_keyword = holder.getSubView(R.id.tv_value);
                // Each row shows one stored keyword and searches it again when tapped.
                tv_keyword.setText(getItem(position));
                tv_keyword.setOnClickListener(clickListener);
            }
        };
        adapter.addAdapter(mHistoryAdapter);

        mRecyclerView.setAdapter(adapter);

        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //修改回车键功能
                // 按下键时回调
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    View v = getCurrentFocus();		// 得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
                    // Without a focused view there is no window token to hide the keyboard with,
                    // so the key is left unhandled and no search runs.
                    if (v == null) {
                        return false;
                    }

                    IBinder token = v.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                                token, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // 搜索、跳转并记录
                    String keyword = et_search.getText().toString().trim();
                    if (keyword.length() > 0) {
                        search(keyword);
                    }
                    // Enter key-down is consumed even when the trimmed text is empty; only a
                    // non-empty keyword starts a search.
                    return true;
                }
                // Other keys, and the Enter key-up, fall through to default handling.
                return false;
            }
        });

        fetchData();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel(View view) {
        onBackPressed();
    }

    /**
     * Saves the keyword into history and then opens the results screen; the visible history list
     * is not refreshed here and reflects only what fetchData loaded.
     */
    private void search(String keyword) {
        SharedPreferences sp = getSharedPreferences("SPF_HISTORY", MODE_PRIVATE);
        Set<String> strings = sp.getStringSet("SPF_HISTORY", null);
        // the returned set must not be modified, so work on a copy
        strings = strings == null ? new HashSet<String>() : new HashSet<>(strings);

        // The set ignores duplicates, so searching "sofa" twice stores it once; the order of
        // entries is not kept.
        strings.add(keyword);
        sp.edit().putStringSet("SPF_HISTORY", strings).apply();

        QueryParams params = new QueryParams();
        params.setKeyword(keyword);
        to(SearchResultActivity.class, params);
    }

    private void fetchData() {
        // The request runs on the IO scheduler and delivers on the main thread, so onNext can
        // touch the adapter directly.
        subscription = App.getApi().hotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<List<String>>>() {
                    @Override
                    public void onNext(ApiResult<List<String>> result) {
                        super.onNext(result);

                        // Three outcomes: a null result toasts a generic failure, an unsuccessful
                        // one toasts the server message or a fallback when that is empty, and a
                        // successful but empty list leaves the hot block as it was.
                        if (result == null) {
                            toast("请求失败");
                        } else if (!result.isSuccess()) {
                            toast(StringHandler.isEmpty(result.getMessage()) ? "加载数据错误" : result.getMessage());
                        } else if (!CollectionUtil.isEmpty(result.getData())) {
                            mHotAdapter.setData(result.getData());
                            mHotAdapter.notifyDataSetChanged();
                        }
                    }
                });

        SharedPreferences sp = getSharedPreferences("SPF_HISTORY", MODE_PRIVATE);
        Set<String> strings = sp.getStringSet("SPF_HISTORY", null);
        // History is read synchronously from preferences; when the set is null or empty neither
        // the header nor any rows get data.
        if (!CollectionUtil.isEmpty(strings)) {
            // The header has no content of its own; a placeholder object is enough to give it
            // data.
            mHeaderAdapter.setData(new Object());
            mHistoryAdapter.addAll(strings);
        }
    }

    @Override
    protected void onDestroy() {
        // A hot-keyword answer that arrives after the screen has gone is dropped.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
