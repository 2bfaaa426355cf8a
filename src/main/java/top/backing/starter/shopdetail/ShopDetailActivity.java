/*
 * Shows one shop's details from an id passed in the launch Intent. initEvent stacks five sections
 * in one RecyclerView: a photo pager, an info block, a recommendation heading, a two-column grid
 * of related shops and a divider. It then requests the detail and fills those sections when the
 * response arrives. The loaded ShopDetail in detailVO is shared state: share, favor and the chat
 * action do nothing until it is set, and favor updates its collected flag. Adding a favorite,
 * chatting and placing an order show a login popup through the overridden isLogin when signed out,
 * while removing a favorite skips that check; onDestroy cancels the detail request.
 */
package top.backing.starter.shopdetail;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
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
import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.BaseActivity;
import top.backing.base.adapter.KViewHolder;
import top.backing.base.vlayout.SingleAdapter;
import top.backing.base.vlayout.SubAdapter;
import top.backing.component.GalleryActivity;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.ShareParams;
import top.backing.starter.Util;
import top.backing.starter.partial.BasePopupWindow;
import top.backing.starter.partial.ContactPopupWindow;
import top.backing.starter.partial.LoginPopupWindow;
import top.backing.util.CollectionUtil;
import top.backing.util.ImageLoader;
import top.backing.util.Logger;
import top.backing.util.PreferenceUtil;
import top.backing.util.StringHandler;

public class ShopDetailActivity extends BaseActivity {
    /**
     * A null context or empty id starts nothing and raises no error; the id travels under the
     * PARAMS_DATA extra that getParams reads back.
     */
    public static void launch(Context context, String shopId) {
        if (context != null && !StringHandler.isEmpty(shopId)) {
            Intent i = new Intent(context, ShopDetailActivity.class);
            i.putExtra("PARAMS_DATA", shopId);
            context.startActivity(i);
        }
    }

    /**
     * Set in getParams from the launch Intent; initEvent closes the screen when it is empty.
     */
    private String shopId;
    /**
     * Held so onDestroy can cancel the detail request; the favor and order requests are not kept
     * here.
     */
    private Subscription subscription;
    /**
     * Null until a response with data arrives; share, favor and chat check it before reading.
     */
    private ShopDetail detailVO;

    @BindView(R.id.recycler_view)
    RecyclerView pageView;
    @BindView(R.id.btn_back)
    View btn_back;
    @BindView(R.id.btn_share)
    View btn_share;
    @BindView(R.id.btn_favor)
    TextView btn_favor;
    /**
     * Section adapters are kept as fields so the response handler in initEvent can give them data
     * after they have been added.
     */
    private SingleAdapter<ArrayList<String>> imgAdapter;
    private SingleAdapter<ShopDetailBasic> infoAdapter;
    private SingleAdapter<String> mTitleAdapter;
    private SubAdapter<ShopDetailOthers> recommendAdapter;

    @Override
    protected void getParams(Intent intent) {
        super.getParams(intent);
        shopId = intent.getStringExtra("PARAMS_DATA");
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_shop_detail;
    }

    /**
     * Nothing to set up here; back, share and favor are layout buttons handled in initEvent and
     * onFavor.
     */
    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initEvent() {
        // With no id there is nothing to request, so the screen closes and the return skips all
        // setup and the API call.
        if (StringHandler.isEmpty(shopId)) {
            finish();
            return;
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the loaded detail and its share data; before the response arrives,
                // or when it carries none, the tap is ignored.
                if (detailVO == null || detailVO.getSocial() == null) {
                    return;
                }
                ShareParams shareParams = detailVO.getSocial();
                // The share is a web link with a title, a description and a thumbnail from the
                // share data, offered on four targets in the share panel.
                UMWeb web = new UMWeb(shareParams.getLink());
                web.setTitle(shareParams.getTitle());
                web.setDescription(shareParams.getDesc());
                web.setThumb(new UMImage(ShopDetailActivity.this, shareParams.getPhoto()));
                new ShareAction(ShopDetailActivity.this)
                        .withMedia(web)
                        .setDisplayList(
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.SINA
                        )
                        .open();
            }
        });
        // All sections live in one vertically scrolling RecyclerView; each sub adapter added to
        // the DelegateAdapter brings its own layout helper, and sections appear in the order they
        // are added.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this, VirtualLayoutManager.VERTICAL);
        pageView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // View type 0 keeps up to 40 recycled views in the pool.
        recycledViewPool.setMaxRecycledViews(0, 40);
        pageView.setRecycledViewPool(recycledViewPool);
        final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        pageView.setAdapter(delegateAdapter);
        SingleLayoutHelper helper = new SingleLayoutHelper();
        // Gallery section: a single item whose data is the photo list set by the response handler.
        imgAdapter = new SingleAdapter<ArrayList<String>>(helper, R.layout.shop_detail_gallery) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView tv_count = holder.getSubView(R.id.tv_count);
                // Shows the photo count; five photos give 5张.
                tv_count.setText(MessageFormat.format("{0}张", data.size()));
                ViewPager pager = holder.getSubView(R.id.img_gallery);
                // A fresh pager adapter is built on every bind, so it always reads the current
                // list.
                PagerAdapter adapter = new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return data.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, final int position) {
                        // Each page is a new ImageView that is also returned as its key object,
                        // which is why isViewFromObject compares by identity and destroyItem
                        // removes it directly.
                        ImageView img = new ImageView(container.getContext());
                        img.setOnClickListener(new NoRepeatClickListener() {
                            @Override
                            protected void handleClick(View v) {
                                // Passes the whole list plus the tapped page's index to
                                // GalleryActivity.
                                Intent i = new Intent(that, GalleryActivity.class);
                                i.putExtra("PARAMS_DATA", data);
                                i.putExtra("INDEX", position);
                                startActivity(i);
                            }
                        });
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.get(that, img, data.get(position));
                        container.addView(img);
                        return img;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }
                };
                pager.setAdapter(adapter);
            }
        };
        delegateAdapter.addAdapter(imgAdapter);
        SingleLayoutHelper infoLayoutHelper = new SingleLayoutHelper();
        // Info section: text fields pass through avoidNull, while area and both prices are
        // formatted with a unit or currency sign.
        infoAdapter = new SingleAdapter<ShopDetailBasic>(infoLayoutHelper, R.layout.shop_detail_info) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView tv_title = holder.getSubView(R.id.tv_title);
                TextView tv_size = holder.getSubView(R.id.tv_size);
                TextView tv_price = holder.getSubView(R.id.tv_price);
                TextView tv_transfer = holder.getSubView(R.id.tv_transfer);
                TextView tv_usage = holder.getSubView(R.id.tv_usage);
                TextView tv_pay_type = holder.getSubView(R.id.tv_pay_type);
                TextView tv_address = holder.getSubView(R.id.tv_address);
                TextView tv_time = holder.getSubView(R.id.tv_time);
                tv_title.setText(StringHandler.avoidNull(data.getName()));
                tv_size.setText(String.format("%s㎡", data.getArea()));
                tv_price.setText(String.format("¥%s", data.getPrice()));
                tv_transfer.setText(String.format("¥%s", data.getTransferfee()));
                tv_usage.setText(StringHandler.avoidNull(data.getFormat()));
                tv_pay_type.setText(StringHandler.avoidNull(data.getPaytype()));
                tv_address.setText(StringHandler.avoidNull(data.getLocation()));
                tv_time.setText(StringHandler.avoidNull(data.getLeaseterm()));
                // With no facilities listed, the labels keep whatever state the layout gives them.
                if (CollectionUtil.isEmpty(data.getSupportingfacilities())) {
                    return;
                }
                TextView label_gas = holder.getSubView(R.id.label_gas);
                TextView label_electric = holder.getSubView(R.id.label_electric);
                TextView label_blow_pipe = holder.getSubView(R.id.label_blow_pipe);
                TextView label_oil_pipe = holder.getSubView(R.id.label_oil_pipe);
                TextView label_parking = holder.getSubView(R.id.label_parking);
                TextView[] labels = new TextView[]{
                        label_gas, label_electric, label_blow_pipe, label_oil_pipe, label_parking
                };
                // Each facility name is matched exactly against every label's text, and a label
                // whose text equals a listed facility is disabled; labels with no match are
                // untouched, and nothing here enables a label again.
                for (String facility : data.getSupportingfacilities()) {
                    for (TextView label : labels) {
                        if (label.getText().equals(facility)) {
                            label.setEnabled(false);
                        }
                    }
                }
            }
        };
        delegateAdapter.addAdapter(infoAdapter);
        LinearLayoutHelper titleLayoutHelper = new LinearLayoutHelper();
        // Heading above the recommendations, with a fixed text.
        mTitleAdapter = new SingleAdapter<String>(titleLayoutHelper, R.layout.shop_detail_recommend_title, "看了该房源的人还看了") {
            @Override
            public int getItemCount() {
                // Reports zero items until the detail has loaded, so the heading stays hidden; the
                // response handler's notifyDataSetChanged then makes it appear.
                return detailVO == null ? 0 : 1;
            }
        };
        delegateAdapter.addAdapter(mTitleAdapter);
        // Two-column grid of related shops.
        GridLayoutHelper recommendLayoutHelper = new GridLayoutHelper(2, 4);
        recommendAdapter = new SubAdapter<ShopDetailOthers>(recommendLayoutHelper, R.layout.shop_detail_item_recommend) {
            @Override
            public void onBindViewHolder(KViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final ShopDetailOthers item = getItem(position);
                // A missing item hides its view, and a present one must set it visible again
                // because the recycled holder may have been hidden by an earlier bind.
                if (item == null) {
                    holder.getConvertView().setVisibility(View.GONE);
                    return;
                } else {
                    holder.getConvertView().setVisibility(View.VISIBLE);
                }
                ImageView img = holder.getSubView(R.id.img);
                TextView tv_title = holder.getSubView(R.id.tv_title);
                TextView tv_price = holder.getSubView(R.id.tv_price);
                TextView tv_distance = holder.getSubView(R.id.tv_distance);
                ImageLoader.get(that, img, item.getPhoto());
                tv_title.setText(StringHandler.avoidNull(item.getName()));
                // The price text comes from Util.getPrice, and MessageFormat places the distance
                // into a label in meters.
                tv_price.setText(Util.getPrice(item.getPrice()));
                tv_distance.setText(MessageFormat.format("距离{0}米", item.getDistance()));
                holder.itemView.setOnClickListener(new NoRepeatClickListener() {
                    @Override
                    protected void handleClick(View v) {
                        // Opens another detail screen for the related shop on top of this one.
                        ShopDetailActivity.launch(that, item.getId());
                    }
                });
            }
        };
        delegateAdapter.addAdapter(recommendAdapter);
        SingleLayoutHelper dividerHelper = new SingleLayoutHelper();
        // A closing divider that always reports one item, so it shows even before the data loads.
        SingleAdapter dividerAdapter = new SingleAdapter(dividerHelper, R.layout.partial_common_divider) {
            @Override
            public int getItemCount() {
                return 1;
            }
        };
        delegateAdapter.addAdapter(dividerAdapter);
        // The detail request runs on the io scheduler and is delivered on the main thread, where
        // the adapters and views can be touched.
        subscription = App.getApi().getShopDetail(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResult<ShopDetail>>() {
                    @Override
                    public void onCompleted() {
                        Logger.e("===>> getShopDetail <<===");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the message is logged; the sections stay as they were
                        // and detailVO stays null.
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResult<ShopDetail> result) {
                        // A null result or a result without data is ignored, which leaves detailVO
                        // unset.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        // detailVO must be set before the notifications, because the heading's
                        // item count reads it.
                        detailVO = result.getData();
                        imgAdapter.setData(detailVO.getPhotos());
                        imgAdapter.notifyDataSetChanged();
                        infoAdapter.setData(detailVO.getBasic());
                        infoAdapter.notifyDataSetChanged();
                        mTitleAdapter.notifyDataSetChanged();
                        // Related shops are appended to whatever the grid already holds rather
                        // than replacing it.
                        recommendAdapter.addAll(detailVO.getOthers());
                        // The favor button's left icon reflects the collected flag from the
                        // server.
                        btn_favor.setCompoundDrawablesWithIntrinsicBounds(detailVO.isCollected() ?
                                R.drawable.ic_favor_selected : R.drawable.ic_favor, 0, 0, 0);
                    }
                });
    }

    /**
     * Toggles the collected state on the server and mirrors it locally only on success; the tapped
     * TextView is passed in, so its icon is updated directly.
     */
    @OnClick(R.id.btn_favor)
    public void onFavor(final TextView favor) {
        // details not loaded yet
        if (detailVO == null) {
            return;
        }
        // Removing a favorite goes ahead without a login check; adding one goes through isLogin,
        // which shows the login popup and sends nothing when the user is signed out.
        if (detailVO.isCollected()) {
            App.getApi().unFavorShop(shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                        @Override
                        public void onNext(ApiResult<Void> result) {
                            super.onNext(result);
                            // A null result shows a send-failure toast; a failed result shows the
                            // server's message, or a default when that is empty, and leaves the
                            // flag and icon as they were.
                            if (result == null) {
                                ShopDetailActivity.this.toast("发送请求失败");
                                return;
                            }
                            if (result.isSuccess()) {
                                ShopDetailActivity.this.toast("已取消收藏");
                                detailVO.setCollected(false);
                                favor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favor, 0, 0, 0);
                            } else {
                                ShopDetailActivity.this.toast(StringHandler.isEmpty(result.getMessage()) ? "取消失败" : result.getMessage());
                            }
                        }
                    });
        } else if (isLogin()) {
            App.getApi().favorShop(shopId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                        @Override
                        public void onNext(ApiResult<Void> result) {
                            super.onNext(result);
                            if (result == null) {
                                ShopDetailActivity.this.toast("发送请求失败");
                                return;
                            }
                            // The local flag and icon change only after the server reports
                            // success.
                            if (result.isSuccess()) {
                                ShopDetailActivity.this.toast("收藏成功");
                                detailVO.setCollected(true);
                                favor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favor_selected, 0, 0, 0);
                            } else {
                                ShopDetailActivity.this.toast(StringHandler.isEmpty(result.getMessage()) ? "收藏失败" : result.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * After login, shows a contact popup whose chat choice opens the chat screen with the user's
     * stored phone, this shop's id and its basic facts attached as client info.
     */
    @OnClick(R.id.btn_chat)
    public void onChat() {
        if (isLogin()) {
            new ContactPopupWindow(that) {
                @Override
                protected void onChatClick() {
                    // details not loaded yet
                    if (detailVO == null) {
                        return;
                    }
                    HashMap<String, String> clientInfo = new HashMap<>();
                    // The phone saved under SPF_TEL, or null when none has been stored.
                    clientInfo.put("tel", PreferenceUtil.getString("SPF_TEL", null));
                    clientInfo.put("shopid", shopId);
                    ShopDetailBasic basic = detailVO.getBasic();
                    clientInfo.put("shopname", basic.getName());
                    clientInfo.put("format", basic.getFormat());
                    clientInfo.put("price", basic.getPrice());
                    clientInfo.put("area", basic.getArea());
                    clientInfo.put("location", basic.getLocation());
                    // A fixed category value sent with every chat from this screen.
                    clientInfo.put("realestatetype", "商铺");
                    startActivity(new MQIntentBuilder(that).setClientInfo(clientInfo).build());
                }
            }.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * After login, shows a bottom popup with name and phone fields; submitting validates them and
     * sends an order request for this shop.
     */
    @OnClick(R.id.btn_subscribe)
    public void onSubscribe() {
        if (isLogin()) {
            new BasePopupWindow(that, R.layout.popup_order) {
                @Override
                protected void initView() {
                    // The window resizes for the keyboard, and the soft keyboard is toggled as the
                    // popup builds.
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
                            // The fields are read at tap time, not when the popup is built.
                            String name = et_name.getText().toString();
                            String phone = et_phone.getText().toString();
                            submit(name, phone);
                        }
                    });
                }

                private void submit(final String name, final String phone) {
                    // The name is checked before the phone, so when both are empty only the name
                    // prompt is shown.
                    if (StringHandler.isEmpty(name)) {
                        ShopDetailActivity.this.toast("请输入姓名");
                        return;
                    }
                    if (StringHandler.isEmpty(phone)) {
                        ShopDetailActivity.this.toast("请输入联系电话");
                        return;
                    }
                    // Built as an anonymous subclass whose initializer captures the final name and
                    // phone along with shopId.
                    HashMap<String, String> params = new HashMap<String, String>() {{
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
                                        ShopDetailActivity.this.toast("提交请求失败");
                                        return;
                                    }
                                    // The popup closes only on success; on failure it stays open
                                    // with the entered text.
                                    if (result.isSuccess()) {
                                        ShopDetailActivity.this.toast("预约成功");
                                        dismiss();
                                    } else {
                                        ShopDetailActivity.this.toast(StringHandler.isEmpty(result.getMessage()) ? "预约失败" : result.getMessage());
                                    }
                                }
                            });
                }
            }.showBottom(contentView);
        }
    }

    /**
     * Also shows the login popup whenever the user is not signed in, so each caller only has to
     * test the returned flag.
     */
    @Override
    protected boolean isLogin() {
        boolean loggedIn = super.isLogin();
        if (!loggedIn) {
            new LoginPopupWindow(that).showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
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
