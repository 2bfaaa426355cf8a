/*
 * Builds the home screen as one RecyclerView whose VirtualLayoutManager stacks sections from a
 * DelegateAdapter, in the order they are added: a search header, a type tab bar, a horizontal
 * banner, a section title, a list of items and a footer. initView sets up every section and then
 * calls fetchHot and fetchDataList. Those two methods request data on an IO thread and push the
 * results into cbdAdapter and mallAdapter on the main thread. The tab bar rewrites the shared type
 * field and reloads the banner. The header's two filter buttons widen the search bar and open a
 * ListPopupWindow through showPopupWindow; closing it shrinks the bar again, and onBackPressed
 * closes it before anything else handles back.
 */
package top.backing.starter.index;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseFragment;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.base.vlayout.SingleAdapter;
import top.backing.base.vlayout.SubAdapter;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.BackPressedEvent;
import top.backing.starter.MetaData;
import top.backing.starter.PageChangeEvent;
import top.backing.starter.R;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.MallItemVO;
import top.backing.ui.ListPopupWindow;
import top.backing.util.CollectionUtil;
import top.backing.util.DisplayUtils;
import top.backing.util.ImageLoader;
import top.backing.util.StringHandler;
import top.backing.util.UiHelper;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment {

    /**
     * Filled by IndexFragment_ViewBinding from the inflated layout and set back to null by its
     * unbind, so these are only usable between binding and unbinding.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_city)
    TextView tv_city;

    /**
     * Assigned only when the search header is bound; showPopupWindow reads its height and the
     * width animations resize it, and all of those run from the header's own buttons.
     */
    private View mSearchBar;

    //after selected
    private String type = "商铺";

    /**
     * Holds the most recently created popup, since showPopupWindow builds a new one on every call;
     * onBackPressed checks it to decide whether a back press only closes the popup.
     */
    private ListPopupWindow mPopupWindow;

    /**
     * Banner section; fetchHot replaces its whole list, and its inner horizontal RecyclerView
     * reads that list as its data.
     */
    private SingleAdapter<ArrayList<CBDItem>> cbdAdapter;
    /**
     * Item list section; fetchDataList appends results to it rather than replacing them.
     */
    private SubAdapter<MallItemVO> mallAdapter;

    @Override
    protected int bindLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // The cast needs tv_city's parent to give margin-capable layout params. The top margin is
        // status bar height plus 16dp; with a 72px status bar at 3x density that is 72 + 48 =
        // 120px.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv_city.getLayoutParams();
        int statusBarHeight = UiHelper.getStatusBarHeight(context);
        lp.topMargin = statusBarHeight + DisplayUtils.dp2px(context, 16);
        tv_city.setLayoutParams(lp);

        final VirtualLayoutManager manager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);

        // Lets the pool cache up to 40 views of view type 0 for reuse while scrolling.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 40);
        mRecyclerView.setRecycledViewPool(viewPool);

        // Each addAdapter call below appends one section, so the order of these calls is the order
        // of the sections on screen.
        DelegateAdapter adapter = new DelegateAdapter(manager, false);
        mRecyclerView.setAdapter(adapter);

        //search
        adapter.addAdapter(new SingleAdapter<Object>(new SingleLayoutHelper(), R.layout.fragment_home_header, new Object()) {
            // Rebuilt on every bind so that it captures the current holder's views; the filter
            // clicks cancel it by this reference through mHandler.
            private Runnable scaleDown;
            // Created while the fragment builds its views, so posted runnables run on that thread
            // and can touch the views.
            Handler mHandler = new Handler();

            @Override
            public void onBindViewHolder(final KViewHolder holder, int position) {
                // Replaces the item's params with VirtualLayoutManager.LayoutParams so the virtual
                // layout manager can measure the header full width with wrapped height.
                holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                final TextView btn_area = holder.getSubView(R.id.btn_usage);
                final TextView btn_price = holder.getSubView(R.id.btn_size);
                mSearchBar = holder.getSubView(R.id.home_search_bar);
                final View border_area = holder.getSubView(R.id.border_usage);
                final View border_price = holder.getSubView(R.id.border_size);

                // params is the search bar's own LayoutParams object, so its width always reflects
                // the bar's current width, including during the animations below.
                final ViewGroup.LayoutParams params = mSearchBar.getLayoutParams();
                final int screenWidth = DisplayUtils.getScreenWidth(context);
                // Resting width is 80% of the screen; on a 1080px screen that is 864px, and the
                // filter buttons grow it to the full 1080.
                params.width = (int) (screenWidth * 0.8);
                mSearchBar.setLayoutParams(params);

                // Resets the header to its idle state: both borders hidden, both buttons enabled
                // again, and the bar animated from full width back to 80% over 100 ms.
                scaleDown = new Runnable() {
                    @Override
                    public void run() {
                        border_area.setVisibility(View.INVISIBLE);
                        border_price.setVisibility(View.INVISIBLE);
                        btn_price.setEnabled(true);
                        btn_area.setEnabled(true);
                        ValueAnimator animator = ValueAnimator.ofInt(screenWidth, (int) (screenWidth * 0.8));
                        animator.setDuration(100);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                mSearchBar.getLayoutParams().width = (int) animator.getAnimatedValue();
                                mSearchBar.requestLayout();
                            }
                        });
                        animator.start();
                    }
                };

                // The shrink waits 100 ms after a popup closes. A click on the other filter button
                // inside that window calls removeCallbacks, so the bar stays wide instead of
                // shrinking and growing again.
                final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mHandler.postDelayed(scaleDown, 100);
                    }
                };

                btn_area.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        // The highlight, the widening and the popup all happen inside the MetaData
                        // callback, so nothing changes on screen until getMeta delivers data.
                        App.getInst().getMeta(new App.MetaDataProvider() {
                            @Override
                            public void meta(MetaData data) {
                                border_area.setVisibility(View.VISIBLE);
                                border_price.setVisibility(View.INVISIBLE);
                                btn_price.setEnabled(true);
                                // The tapped button is disabled to mark it as the active filter
                                // and to ignore further taps on it; scaleDown enables it again
                                // after the popup closes.
                                btn_area.setEnabled(false);

                                mHandler.removeCallbacks(scaleDown);
                                // Grows the bar only when it is at or below its 80% resting width;
                                // if a pending shrink was just cancelled the bar is still full
                                // width and no animation runs.
                                if (mSearchBar.getLayoutParams().width <= 0.8 * screenWidth) {
                                    ValueAnimator animator = ValueAnimator.ofInt(params.width, screenWidth);
                                    animator.setDuration(100);
                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animator) {
                                            mSearchBar.getLayoutParams().width = (int) animator.getAnimatedValue();
                                            mSearchBar.requestLayout();
                                        }
                                    });
                                    animator.start();
                                }
                                // Opens the district choices under this button; picking one writes
                                // the chosen text back onto the button.
                                showPopupWindow((TextView) v, data.getDistrict(), dismissListener);
                            }
                        });
                    }
                });
                btn_price.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        App.getInst().getMeta(new App.MetaDataProvider() {
                            @Override
                            public void meta(MetaData data) {
                                border_area.setVisibility(View.INVISIBLE);
                                border_price.setVisibility(View.VISIBLE);
                                btn_price.setEnabled(false);
                                btn_area.setEnabled(true);

                                mHandler.removeCallbacks(scaleDown);
                                // Same widening rule as the area button, so switching directly
                                // between the two filters keeps the bar at full width.
                                if (mSearchBar.getLayoutParams().width <= screenWidth * 0.8) {
                                    ValueAnimator animator = ValueAnimator.ofInt(params.width, screenWidth);
                                    animator.setDuration(100);
                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animator) {
                                            mSearchBar.getLayoutParams().width = (int) animator.getAnimatedValue();
                                            mSearchBar.requestLayout();
                                        }
                                    });
                                    animator.start();
                                }
                                // Opens the price choices under the price button, using the same
                                // dismiss listener so closing either popup schedules the same
                                // shrink.
                                showPopupWindow((TextView) v, data.getPrice(), dismissListener);
                            }
                        });
                    }
                });
                holder.getSubView(R.id.btn_search).setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        // The button labels themselves hold the selected filters: whatever the
                        // layout shows before any choice, or the last item picked in a popup.
                        String area = btn_area.getText().toString();
                        String price = btn_price.getText().toString();

                        // Broadcasts the two labels on the default EventBus for any subscriber to
                        // run the query.
                        EventBus.getDefault().post(new SelectedQueryEvent(area, price));
                    }
                });
            }
        });

        //radio button
        adapter.addAdapter(new SingleAdapter<Object>(new SingleLayoutHelper(), R.layout.fragment_home_tab, new Object()) {
            @Override
            public void onBindViewHolder(final KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((RadioGroup) holder.getSubView(R.id.home_type_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Expects exactly four RadioButton children at positions 0 to 3; all are
                        // reset to the secondary text colour with no drawables before the checked
                        // one is highlighted.
                        for (int i = 0; i < 4; i++) {
                            RadioButton tab = (RadioButton) group.getChildAt(i);
                            tab.setTextColor(ContextCompat.getColor(context, R.color.text_third));
                            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        // checkedId is the checked button's view id, looked up through the holder.
                        RadioButton selected = holder.getSubView(checkedId);
                        // The indicator shape is set as the bottom compound drawable, so it
                        // appears under the selected label.
                        selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_tab_indicator);
                        selected.setTextColor(ContextCompat.getColor(context, R.color.text_main));
                        // The label text becomes the hotSale query, and fetchHot reloads the
                        // banner for it.
                        type = selected.getText().toString();
                        fetchHot();
                    }
                });
            }
        });

        //cbd
        cbdAdapter = new SingleAdapter<ArrayList<CBDItem>>(new SingleLayoutHelper(), R.layout.fragment_home_banner) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RecyclerView banner = holder.getSubView(R.id.banner);
                // Each bind creates a fresh horizontal manager and inner adapter; the inner
                // adapter reads the outer adapter's data, which fetchHot sets.
                LinearLayoutManager bannerManager = new LinearLayoutManager(context);
                bannerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                banner.setLayoutManager(bannerManager);
                banner.setAdapter(new RecyclerView.Adapter<KViewHolder>() {
                    @Override
                    public KViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Inflates a banner card with no parent view.
                        return KViewHolder.newInstance(context, null, R.layout.index_cbd_item);
                    }

                    @Override
                    public void onBindViewHolder(KViewHolder holder, int position) {
                        // data is the CBDItem list that fetchHot handed to cbdAdapter.setData.
                        final CBDItem item = data.get(position);
                        FrameLayout container = holder.getSubView(R.id.container);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                        // Each card is the screen width minus 24dp, with a 1.9:1 aspect: on a
                        // 1080px screen at 3x density, 1080 - 72 = 1008 wide and 1008 / 1.9 = 530
                        // high after truncation.
                        layoutParams.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 24);
                        layoutParams.height = (int) (layoutParams.width / 1.9);
                        container.setLayoutParams(layoutParams);
                        Space space_left = holder.getSubView(R.id.space_left);
                        // Only the first card shows the left spacer, giving the row a leading
                        // inset; recycled holders hide it again for every other position.
                        space_left.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                        ImageView image = holder.getSubView(R.id.image);
                        TextView title = holder.getSubView(R.id.title);
                        ImageLoader.get(context, image, item.getImage());
                        title.setText(StringHandler.avoidNull(item.getName()));

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the detail screen with this card's id.
                                to(MallDetailActivityV2.class, item.getId());
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        // The banner has exactly as many cards as the latest non-empty hotSale
                        // result.
                        return data.size();
                    }
                });
            }
        };
        adapter.addAdapter(cbdAdapter);

        //项目列表header
        adapter.addAdapter(new SingleAdapter<String>(new SingleLayoutHelper(), R.layout.fragment_home_section_header, "— 备受欢迎的楼盘 —") {
            // Shows the title string passed to the constructor as this section's data.
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((TextView) holder.getSubView(R.id.title)).setText(data);
            }
        });
        // Item list section, laid out linearly, one row per MallItemVO appended by fetchDataList.
        mallAdapter = new SubAdapter<MallItemVO>(new LinearLayoutHelper(), R.layout.fragment_home_item) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final MallItemVO item = getItem(position);
                // A null item hides the whole row and skips binding. The non-null path sets
                // VISIBLE again because a recycled holder may have been hidden before.
                if (item == null) {
                    holder.getConvertView().setVisibility(View.GONE);
                    return;
                }

                holder.getConvertView().setVisibility(View.VISIBLE);

                ImageView image = holder.getSubView(R.id.img);
                TextView title = holder.getSubView(R.id.title);
                TextView subtitle = holder.getSubView(R.id.subtitle);
                // Name and title pass through StringHandler.avoidNull before reaching the
                // TextViews.
                ImageLoader.get(context, image, item.getImage());
                title.setText(StringHandler.avoidNull(item.getName()));
                subtitle.setText(StringHandler.avoidNull(item.getTitle()));
                holder.getConvertView().setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        // Opens the same detail screen as the banner cards, with this row's id.
                        to(MallDetailActivityV2.class, item.getId());
                    }
                });
            }
        };
        adapter.addAdapter(mallAdapter);

        //查询更多
        adapter.addAdapter(new SingleAdapter<String>(new SingleLayoutHelper(), R.layout.footer_load_more, "查看更多楼盘信息") {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((TextView) holder.getSubView(R.id.tv_footer)).setText(data);
                holder.itemView.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        // Posts a page change with index 1 on the default EventBus; this section
                        // only sends the event and handles nothing itself.
                        EventBus.getDefault().post(new PageChangeEvent(1));
                    }
                });
            }
        });

        // Both requests start only after cbdAdapter and mallAdapter exist, because their callbacks
        // write into those adapters.
        fetchHot();
        fetchDataList();
    }

    /**
     * A null result or an empty list is ignored, so the banner keeps its previous cards, including
     * those loaded for an earlier type.
     */
    private void fetchHot() {
        App.getApi()
                .hotSale(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<ArrayList<CBDItem>>>() {
                    @Override
                    public void onNext(ApiResult<ArrayList<CBDItem>> result) {
                        if (result == null || CollectionUtil.isEmpty(result.getData())) return;
                        ArrayList<CBDItem> data = result.getData();
                        // setData replaces the banner list and the notify call rebinds the
                        // section, which rebuilds the inner horizontal adapter over the new list.
                        cbdAdapter.setData(data);
                        cbdAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Called once from initView; because results are appended with addAll, every further call
     * would add rows after the existing ones.
     */
    private void fetchDataList() {
        App.getApi()
                .indexDataList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<ArrayList<MallItemVO>>>() {
                    @Override
                    public void onNext(ApiResult<ArrayList<MallItemVO>> result) {
                        if (result == null || CollectionUtil.isEmpty(result.getData())) return;
                        ArrayList<MallItemVO> data = result.getData();
                        mallAdapter.addAll(data);
                        mallAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void showPopupWindow(final TextView anchorView, final List<String> data, final PopupWindow.OnDismissListener dismissListener) {
        // The anchor's current text is captured first; it marks which list entry is the current
        // choice.
        final String text = anchorView.getText().toString();
        // The list is scrolled to the top and the popup is built 60 ms later, so the header has
        // settled before the anchor's window position is measured.
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new popup replaces any earlier one in mPopupWindow, which is the one
                // onBackPressed checks.
                mPopupWindow = new ListPopupWindow(context);
                ColorDrawable background = new ColorDrawable(Color.WHITE);
                mPopupWindow.setBackgroundDrawable(background);
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
                // Height runs from the anchor's top to the screen bottom, minus the search bar
                // height: 1920 - 200 - 120 = 1600px for an anchor at y = 200 and a 120px bar.
                mPopupWindow.setHeight(DisplayUtils.getScreenHeight(context) - location[1] - mSearchBar.getHeight());
                final KBasicAdapter<String> adapter = new KBasicAdapter<String>() {
                    @Override
                    protected void renderItemView(Context context, KViewHolder holder, int position, String item) {
                        TextView view = (TextView) holder.getConvertView();
                        // Exact string match against the anchor's text: the current choice is
                        // disabled and drawn at 17sp, and every other entry is enabled at 15sp,
                        // reset on each bind because rows are reused.
                        if (item.equals(text)) {
                            view.setEnabled(false);
                            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        } else {
                            view.setEnabled(true);
                            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        }
                        view.setText(item);
                    }

                    @Override
                    protected int getItemLayoutId(int position) {
                        return R.layout.partial_common_list_item;
                    }
                };
                adapter.addAll(data);
                mPopupWindow.setAdapter(adapter);
                mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen string replaces the anchor's label before dismissing;
                        // dismissing fires dismissListener, which schedules the bar's shrink.
                        String item = adapter.getItem(position);
                        anchorView.setText(item);
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.setAnimationStyle(R.style.FilterPopupAnimation);
                mPopupWindow.setOnDismissListener(dismissListener);
                // Drops the list 2dp below the anchor button.
                mPopupWindow.showAsDropDown(anchorView, 0, DisplayUtils.dp2px(context, 2));
            }
        }, 60);
    }

    /**
     * Priority 1 lets this subscriber see the back press before lower-priority subscribers. When
     * the press only closes the popup, delivery is cancelled so nothing else handles it. EventBus
     * lets only a POSTING subscriber cancel; MainActivity posts on the main thread.
     */
    @Subscribe(priority = 1)
    public void onBackPressed(BackPressedEvent event) {
        // Acts only while a popup is showing; in every other case the event continues to
        // lower-priority subscribers untouched.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }
}
