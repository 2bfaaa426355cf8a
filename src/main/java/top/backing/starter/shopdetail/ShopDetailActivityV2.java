/*
 * Shows one shop listing: it takes a shop id from the launching intent, fetches that shop's detail
 * once through initEvent, and fills a photo pager, a collapsing header and a stacked list made of
 * an info card, a recommendation title, a two-column recommendation grid and a footer divider. The
 * fetched detail is kept in detailVO, which share, favor, chat and the recommendation title read;
 * each of them does nothing until the detail is set. Favoring (not unfavoring), chat and
 * appointment first check for a stored token and show a login popup if there is none. Every remote
 * call runs on an io thread and delivers its result on the main thread.
 */
package top.backing.starter.shopdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.MessageFormat;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.adapter.KViewHolder;
import top.backing.base.vlayout.SingleAdapter;
import top.backing.base.vlayout.SubAdapter;
import top.backing.component.GalleryActivity;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.AppBarStateChangeEvent;
import top.backing.starter.R;
import top.backing.starter.ShareParams;
import top.backing.starter.Util;
import top.backing.starter.partial.BasePopupWindow;
import top.backing.starter.partial.ContactPopupWindow;
import top.backing.starter.partial.LoginPopupWindow;
import top.backing.util.CollectionUtil;
import top.backing.util.DisplayUtils;
import top.backing.util.ImageLoader;
import top.backing.util.Logger;
import top.backing.util.PreferenceUtil;
import top.backing.util.StringHandler;
import top.backing.util.SystemBarHelper;
import top.backing.util.UiHelper;

/**
 * Holds the views bound by id in onCreate, the list adapters built in initEvent and the loaded
 * detail; the adapters are kept as fields so the request callback can fill them once data arrives.
 */
public class ShopDetailActivityV2 extends AppCompatActivity {
    private Context mContext;

    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.collapsing_toolbar)
    View collapsing_toolbar;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.view_pager)
    ViewPager gallery;
    @BindView(R.id.recycler_view)
    RecyclerView pageView;

    @BindView(R.id.btn_favor)
    TextView btn_favor;
    @BindView(R.id.btn_share)
    View btn_share;
    @BindView(R.id.btn_back)
    View btn_back;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_count)
    TextView tv_count;

    /**
     * Does nothing for a null context or an empty id, so callers need no checks of their own; the
     * id travels under the PARAMS_DATA extra that onCreate reads back.
     */
    public static void launch(Context context, String shopId) {
        if (context == null || StringHandler.isEmpty(shopId)) {
            return;
        }
        Intent intent = new Intent(context, ShopDetailActivityV2.class);
        intent.putExtra("PARAMS_DATA", shopId);
        context.startActivity(intent);
    }

    private String shopId;
    private Subscription subscription;
    private SingleAdapter<ShopDetailBasic> infoAdapter;
    private SubAdapter<ShopDetailOthers> recommendAdapter;
    private SingleAdapter<String> mTitleAdapter;
    private ShopDetail detailVO;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail_v2);
        // Must follow setContentView, because the views are looked up by id in the window and
        // would not exist before the layout is inflated.
        ButterKnife.bind(this);
        mContext = this;
        this.shopId = getIntent().getStringExtra("PARAMS_DATA");
        SystemBarHelper.immersiveStatusBar(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // After the status bar is made immersive, the toolbar is pushed down by the status bar
        // height less 24dp; for example, a 75px bar on a density-3 screen gives 75 − 72 = 3px of
        // top margin.
        params.topMargin = UiHelper.getStatusBarHeight(this) - DisplayUtils.dp2px(this, 24);
        toolbar.setLayoutParams(params);
        initEvent();
    }

    protected void initEvent() {
        // A missing id, as when the screen is started without launch, closes it before any view or
        // request is set up.
        if (StringHandler.isEmpty(this.shopId)) {
            finish();
            return;
        }
        // The header is made three quarters as tall as the screen is wide, e.g. 1080px wide gives
        // 810px; requestLayout is needed because changing the existing params object in place does
        // not trigger a new layout.
        collapsing_toolbar.getLayoutParams().height = (int) (DisplayUtils.getScreenWidth(this) * 0.75);
        collapsing_toolbar.requestLayout();

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeEvent() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // The title appears only when the bar is fully collapsed; any other state,
                // including partly scrolled, hides it.
                if (state == State.COLLAPSED) {
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is ignored until the detail has loaded and carries share params; the
                // link, title, description and photo all come from those params.
                if (detailVO == null || detailVO.getSocial() == null) return;
                ShareParams shareParams = detailVO.getSocial();
                UMWeb web = new UMWeb(shareParams.getLink());//链接地址
                web.setTitle(shareParams.getTitle());//标题
                web.setDescription(shareParams.getDesc());//描述
                web.setThumb(new UMImage(ShopDetailActivityV2.this, shareParams.getPhoto()));//缩略图

                new ShareAction(ShopDetailActivityV2.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                        .open();
            }
        });


        // ================== setup page =====================
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this, RecyclerView.VERTICAL);
        pageView.setLayoutManager(layoutManager);
        // 设置回收复用池大小，（如果一个屏幕内相同类型的 View 个数比较多，需要设置一个合适的大小，防止来回滚动时重新创建 View）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        pageView.setRecycledViewPool(viewPool);
        // The pool is shared by every sub-adapter; view type 0 may keep up to 40 spare views, and
        // other types keep the default limit.
        viewPool.setMaxRecycledViews(0, 40);
        // Sub-adapters appear top to bottom in the order they are added below: info, title,
        // recommendations, footer.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        pageView.setAdapter(delegateAdapter);
        // ================== setup page =====================

        SingleLayoutHelper infoLayoutHelper = new SingleLayoutHelper();
        infoAdapter = new SingleAdapter<ShopDetailBasic>(infoLayoutHelper, R.layout.shop_detail_info) {
            @Override
            public void onBindViewHolder(KViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                TextView tv_title = holder.getSubView(R.id.tv_title);
                TextView tv_size = holder.getSubView(R.id.tv_size);
                TextView tv_price = holder.getSubView(R.id.tv_price);
                TextView tv_transfer = holder.getSubView(R.id.tv_transfer);
                TextView tv_usage = holder.getSubView(R.id.tv_usage);
                TextView tv_pay_type = holder.getSubView(R.id.tv_pay_type);
                TextView tv_address = holder.getSubView(R.id.tv_address);
                TextView tv_time = holder.getSubView(R.id.tv_time);


                // Text fields pass through avoidNull; area and prices get a unit or currency sign,
                // so an area of 120 shows as 120㎡.
                tv_title.setText(StringHandler.avoidNull(data.getName()));
                tv_size.setText(String.format("%s㎡", data.getArea()));
                tv_price.setText(String.format("¥%s", data.getPrice()));
                tv_transfer.setText(String.format("¥%s", data.getTransferfee()));
                tv_usage.setText(StringHandler.avoidNull(data.getFormat()));
                tv_pay_type.setText(StringHandler.avoidNull(data.getPaytype()));
                tv_address.setText(StringHandler.avoidNull(data.getLocation()));
                tv_time.setText(StringHandler.avoidNull(data.getLeaseterm()));

                // Each of the five facility labels whose current text exactly equals a listed
                // facility is disabled; labels not named stay as they were, and a null or empty
                // list leaves all five untouched.
                if (!CollectionUtil.isEmpty(data.getSupportingfacilities())) {
                    TextView[] children = new TextView[]{
                            holder.getSubView(R.id.label_gas),
                            holder.getSubView(R.id.label_electric),
                            holder.getSubView(R.id.label_blow_pipe),
                            holder.getSubView(R.id.label_oil_pipe),
                            holder.getSubView(R.id.label_parking),

                    };
                    for (String facility : data.getSupportingfacilities()) {
                        for (TextView child : children) {
                            if (child.getText().equals(facility)) {
                                child.setEnabled(false);
                            }
                        }
                    }
                }
            }
        };
        delegateAdapter.addAdapter(this.infoAdapter);

        LinearLayoutHelper titleLayoutHelper = new LinearLayoutHelper();
        mTitleAdapter = new SingleAdapter<String>(titleLayoutHelper, R.layout.shop_detail_recommend_title, "看了该房源的人还看了") {
            @Override
            public int getItemCount() {
                // Reports no rows until detailVO is set, then one row; the request callback calls
                // notifyDataSetChanged so the change takes effect.
                return detailVO == null ? 0 : 1;
            }
        };
        delegateAdapter.addAdapter(mTitleAdapter);

        GridLayoutHelper recommendLayoutHelper = new GridLayoutHelper(2, 4);
        // Recommendations are laid out in a grid of two columns.
        recommendAdapter = new SubAdapter<ShopDetailOthers>(recommendLayoutHelper, R.layout.shop_detail_item_recommend) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final ShopDetailOthers item = getItem(position);
                // A null item collapses its cell; the next line makes it visible again, because a
                // recycled holder may have been hidden by an earlier bind.
                if (item == null) {
                    holder.getConvertView().setVisibility(View.GONE);
                    return;
                }
                holder.getConvertView().setVisibility(View.VISIBLE);

                ImageView img = holder.getSubView(R.id.img);
                TextView tv_title = holder.getSubView(R.id.tv_title);
                TextView tv_price = holder.getSubView(R.id.tv_price);
                TextView tv_distance = holder.getSubView(R.id.tv_distance);

                ImageLoader.get(ShopDetailActivityV2.this, img, item.getPhoto());
                tv_title.setText(StringHandler.avoidNull(item.getName()));
                tv_price.setText(Util.getPrice(item.getPrice()));
                tv_distance.setText(MessageFormat.format("距离{0}米", item.getDistance()));
                // A fresh listener is set on every bind, replacing the old one, so a reused cell
                // always opens the item it currently shows.
                holder.itemView.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        // Opens a new detail screen for the recommended shop on top of this one.
                        ShopDetailActivityV2.launch(ShopDetailActivityV2.this, item.getId());
                    }
                });
            }
        };
        delegateAdapter.addAdapter(this.recommendAdapter);


        //footerView
        SingleLayoutHelper footerLayoutHelper = new SingleLayoutHelper();
        SingleAdapter adapter = new SingleAdapter(footerLayoutHelper, R.layout.partial_common_divider) {
            @Override
            public int getItemCount() {
                return 1;
            }
        };

        delegateAdapter.addAdapter(adapter);


        // Kept so onDestroy can cancel the request.
        subscription = App.getApi()
                .getShopDetail(this.shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResult<ShopDetail>>() {
                    @Override
                    public void onCompleted() {
                        Logger.e("===>> getShopDetail <<===");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the screen stays without a detail, so the
                        // actions that need detailVO stay inert.
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResult<ShopDetail> apiResult) {
                        // An empty response is ignored in the same way, leaving detailVO null.
                        if (apiResult == null || apiResult.getData() == null) {
                            return;
                        }
                        detailVO = apiResult.getData();
                        tvTitle.setText(StringHandler.avoidNull(detailVO.getBasic().getName()));
                        // Shows the photo count with a suffix, e.g. five photos give "5张".
                        tv_count.setText(detailVO.getPhotos().size() + "张");
                        // The pager reads the photo list from detailVO on each call rather than
                        // keeping its own copy, so its pages follow that list.
                        gallery.setAdapter(new PagerAdapter() {
                            @Override
                            public int getCount() {
                                return detailVO.getPhotos().size();
                            }

                            @Override
                            public Object instantiateItem(ViewGroup container, final int position) {
                                ImageView image = new ImageView(container.getContext());
                                // Tapping a page opens the full gallery with all photos, starting
                                // at the tapped position.
                                image.setOnClickListener(new NoRepeatClickListener() {
                                    @Override
                                    protected void handleClick(View v) {
                                        Intent intent = new Intent(mContext, GalleryActivity.class);
                                        intent.putExtra("PARAMS_DATA", detailVO.getPhotos());
                                        intent.putExtra("INDEX", position);
                                        startActivity(intent);
                                    }
                                });
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.get(mContext, image, detailVO.getPhotos().get(position));
                                container.addView(image);

                                return image;
                            }

                            @Override
                            public void destroyItem(ViewGroup container, int position, Object object) {
                                // Removes exactly the view that instantiateItem added for this
                                // page.
                                container.removeView((View) object);
                            }

                            @Override
                            public boolean isViewFromObject(View view, Object object) {
                                // Identity comparison works because instantiateItem returns the
                                // view itself as the page key.
                                return view == object;
                            }
                        });
                        // The detail must be stored before these notifications, since the title
                        // adapter's count reads detailVO and only then becomes one.
                        infoAdapter.setData(detailVO.getBasic());
                        infoAdapter.notifyDataSetChanged();
                        mTitleAdapter.notifyDataSetChanged();
                        recommendAdapter.addAll(detailVO.getOthers());
                        // The favor icon starts out matching the server's collected flag.
                        btn_favor.setCompoundDrawablesWithIntrinsicBounds(detailVO.isCollected() ? R.drawable.ic_favor_selected : R.drawable.ic_favor, 0, 0, 0);
                    }
                });
    }

    /**
     * Toggles the favorite: a collected shop is unfavored with no login check, while an
     * uncollected one requires login first. The flag and icon change only after a successful
     * response, so a failed or rejected request leaves both as they were. The v passed in is the
     * bound favor button.
     */
    @OnClick(R.id.btn_favor)
    public void onFavor(TextView v) {
        // details not loaded yet
        if (detailVO == null) {
            return;
        }
        if (detailVO.isCollected()) {
            App.getApi()
                    .unFavorShop(shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                        @Override
                        public void onNext(ApiResult<Void> result) {
                            super.onNext(result);
                            if (result == null) {
                                toast("发送请求失败");
                                return;
                            }
                            if (result.isSuccess()) {
                                toast("已取消收藏");
                                detailVO.setCollected(false);
                                v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favor, 0, 0, 0);
                            } else {
                                // The server's message is preferred; a default text is used only
                                // when that message is empty.
                                toast(StringHandler.isEmpty(result.getMessage()) ? "取消失败" : result.getMessage());
                            }
                        }
                    });
            return;
        } else if (isLogin()) {
            App.getApi()
                    .favorShop(shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                        @Override
                        public void onNext(ApiResult<Void> result) {
                            super.onNext(result);
                            if (result == null) {
                                toast("发送请求失败");
                                return;
                            }
                            if (result.isSuccess()) {
                                toast("收藏成功");
                                detailVO.setCollected(true);
                                v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favor_selected, 0, 0, 0);
                            } else {
                                // Uses the same rule as the unfavor path: the server message if
                                // present, otherwise a default.
                                toast(StringHandler.isEmpty(result.getMessage()) ? "收藏失败" : result.getMessage());
                            }
                        }
                    });
            return;
        }
    }

    /**
     * After a login check, shows a contact popup at the bottom of the window; choosing chat opens
     * the chat screen with details about this shop attached.
     */
    @OnClick(R.id.btn_chat)
    public void onChat() {
        if (isLogin()) {
            ContactPopupWindow popup = new ContactPopupWindow(mContext) {
                @Override
                protected void onChatClick() {
                    // details not loaded yet
                    if (detailVO == null) {
                        return;
                    }
                    HashMap<String, String> clientInfoMap = new HashMap<>();
                    // The phone is read from stored preferences and may be null when none was
                    // saved.
                    clientInfoMap.put("tel", PreferenceUtil.getString("SPF_TEL", null));
                    clientInfoMap.put("shopid", shopId);
                    ShopDetailBasic basic = detailVO.getBasic();
                    clientInfoMap.put("shopname", basic.getName());
                    clientInfoMap.put("format", basic.getFormat());
                    clientInfoMap.put("price", basic.getPrice());
                    clientInfoMap.put("area", basic.getArea());
                    clientInfoMap.put("location", basic.getLocation());
                    // The property type is a fixed value; the other shop fields come from the
                    // loaded basic info.
                    clientInfoMap.put("realestatetype", "商铺");
                    Intent intent = new MQIntentBuilder(ShopDetailActivityV2.this)
                            .setClientInfo(clientInfoMap)
                            .build();

                    startActivity(intent);
                }
            };
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.btn_subscribe)
    public void onSubscribe() {
        if (isLogin()) {
            // After a login check, opens a bottom popup asking for a name and phone number, then
            // sends an appointment for this shop.
            BasePopupWindow subPopup = new BasePopupWindow(mContext, R.layout.popup_order) {
                @Override
                protected void initView() {
                    // The popup resizes when the keyboard opens so that the fields and the submit
                    // button stay reachable.
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    final EditText et_name = contentView.findViewById(R.id.et_name);
                    final EditText et_phone = contentView.findViewById(R.id.et_phone);
                    TextView btn_submit = contentView.findViewById(R.id.btn_submit);
                    btn_submit.setOnClickListener(new NoRepeatClickListener() {
                        @Override
                        protected void handleClick(View v) {
                            String name = et_name.getText().toString();
                            String phone = et_phone.getText().toString();
                            submit(name, phone);
                        }
                    });
                }

                private void submit(final String name, final String phone) {
                    // The name is checked before the phone, and only for emptiness; no phone
                    // format is checked.
                    if (StringHandler.isEmpty(name)) {
                        toast("请输入姓名");
                        return;
                    }
                    if (StringHandler.isEmpty(phone)) {
                        toast("请输入联系电话");
                        return;
                    }

                    // The request body pairs this screen's shop id with the entered name and
                    // phone.
                    HashMap params = new HashMap<String, String>() {{
                        put("shopid", shopId);
                        put("name", name);
                        put("phone", phone);
                    }};

                    App.getApi().order(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                                @Override
                                public void onNext(ApiResult<Void> result) {
                                    super.onNext(result);
                                    if (result == null) {
                                        toast("提交请求失败");
                                        return;
                                    }
                                    // The popup closes only on success; on failure it stays open
                                    // so the user can retry without retyping.
                                    if (result.isSuccess()) {
                                        toast("预约成功");
                                        dismiss();
                                    } else {
                                        toast(StringHandler.isEmpty(result.getMessage()) ? "预约失败" : result.getMessage());
                                    }
                                }
                            });
                }
            };
            subPopup.showBottom(getWindow().getDecorView());
        }
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Treats any non-empty token as logged in; when there is none, it also shows the login popup
     * as a side effect before returning false.
     */
    protected boolean isLogin() {
        boolean loggedIn = !StringHandler.isEmpty(TokenProvider.getToken());
        if (!loggedIn) {
            LoginPopupWindow loginPopupWindow = new LoginPopupWindow(mContext);
            loginPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return loggedIn;
    }

    @Override
    protected void onDestroy() {
        // A detail that arrives after the screen has gone is dropped.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
