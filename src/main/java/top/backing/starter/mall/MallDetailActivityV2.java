/*
 * Shows the detail screen for one listing, whose id arrives as the string extra "PARAMS_DATA", and
 * lets the user share it, favor it, open a chat or book a visit. onCreate binds the views and
 * reads the id. initEvent sizes the header, wires the buttons and starts fetchData, whose result
 * is kept in detailVO and then drawn by render into the photo pager, header, intro, three
 * expandable lists and a nearby-facilities block. The favor, chat and booking buttons first call
 * isLogin, which shows a login popup and stops the action when no token is stored. Every click
 * handler reads detailVO when it fires, so clicks before the detail has loaded do nothing.
 */
package top.backing.starter.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.backing.base.adapter.KViewHolder;
import top.backing.component.GalleryActivity;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.retrofit.SimpleSubscriber;
import top.backing.retrofit.TokenProvider;
import top.backing.starter.App;
import top.backing.starter.AppBarStateChangeEvent;
import top.backing.starter.R;
import top.backing.starter.ShareParams;
import top.backing.starter.partial.BasePopupWindow;
import top.backing.starter.partial.ContactPopupWindow;
import top.backing.starter.partial.LoginPopupWindow;
import top.backing.util.CollectionUtil;
import top.backing.util.DisplayUtils;
import top.backing.util.ImageLoader;
import top.backing.util.PreferenceUtil;
import top.backing.util.StringHandler;
import top.backing.util.SystemBarHelper;
import top.backing.util.UiHelper;

/**
 * A section with no data is hidden by render rather than drawn empty. The status-bar height also
 * feeds both the toolbar margin and the collapsing header height.
 */
public class MallDetailActivityV2 extends AppCompatActivity {
    /**
     * Replaced by each load of this screen. Share, favor, chat, the map buttons and the gallery
     * pager all read it at click or bind time, not at setup time.
     */
    private InvestDetailVO detailVO;
    /**
     * Its offset listener shows the small title only while the bar is fully collapsed.
     */
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_share)
    View btn_share;
    @BindView(R.id.btn_back)
    View btn_back;
    /**
     * Pages are built from detailVO's photo list once the detail has loaded.
     */
    @BindView(R.id.view_pager)
    ViewPager gallery;
    /**
     * Height is set in initEvent from the screen width, not from the layout file.
     */
    @BindView(R.id.collapsing_toolbar)
    View collapsing_toolbar;
    /**
     * render looks up each section's children by id inside that section's own view. Several
     * sections reuse the same ids (tv_address, recycler_view, btn_more), so the lookup must stay
     * scoped to the container.
     */
    @BindView(R.id.header_view)
    View header_view;
    @BindView(R.id.dynamic_view)
    View dynamic_view;
    @BindView(R.id.usage_view)
    View usage_view;
    @BindView(R.id.comment_view)
    View comment_view;
    @BindView(R.id.enquipment_view)
    View enquipment_view;
    @BindView(R.id.intro_view)
    View intro_view;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.footer)
    View footer;
    /**
     * Shows the photo count, for example "12张" for twelve photos.
     */
    @BindView(R.id.tv_count)
    TextView tv_count;
    /**
     * The left drawable shows whether the listing is collected. It is set after each load and
     * after each successful favor or unfavor request.
     */
    @BindView(R.id.btn_favor)
    TextView btn_favor;

    /**
     * Read once from the intent. It is sent unchanged with the detail, favor, unfavor, chat and
     * booking requests.
     */
    private String id;
    /**
     * Always this activity. The anonymous adapters and popups use it where a plain this would mean
     * the inner object.
     */
    private Context mContext;
    /**
     * Holds only the detail request, so onDestroy can cancel it. Favor and booking requests are
     * not stored here.
     */
    private Subscription subscription;

    /**
     * Styles only the "¥" plus price part, because the three spans are set over builder.length()
     * before the unit is appended. For example, "12000" with showUnit gives "¥12000" in orange,
     * bold and 17dp, followed by a plain " 元/㎡". A null price is formatted as the text "null".
     */
    public static SpannableStringBuilder getPrice(String price, boolean showUnit) {
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format("¥%s",price));
        // Eight hex digits are read as alpha first, so this is a fully opaque orange.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF6611")),0,builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),0,builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second argument true makes 17 a dip size rather than pixels.
        builder.setSpan(new AbsoluteSizeSpan(17,true),0,builder.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_EXCLUSIVE_EXCLUSIVE spans do not grow over text added at their end, so the unit
        // keeps the default style.
        if (showUnit){
            builder.append(" 元/㎡");
        }
        return builder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail_v2);
        // Binding must follow setContentView, because the @BindView fields are filled from the
        // inflated layout.
        ButterKnife.bind(this);
        mContext = this;
        // Must run before initEvent, which finishes the screen when the id is empty.
        getParams(getIntent());
        SystemBarHelper.immersiveStatusBar(this);
        // The cast requires the toolbar's parent to hand out margin layout params; any other kind
        // would throw here.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Margin equals status-bar height minus 24dp. For example, on a 3x density screen a 72px
        // status bar gives 72 - 72 = 0px, and an 84px one gives 12px.
        lp.topMargin = UiHelper.getStatusBarHeight(this)- DisplayUtils.dp2px(this,24);
        toolbar.setLayoutParams(lp);
        initEvent();
    }

    /**
     * A missing extra leaves id null, and initEvent then closes the screen.
     */
    protected void getParams(Intent intent) {
        id = intent.getStringExtra("PARAMS_DATA");
    }

    protected void initEvent() {
        // Closes before any listener is set or request is sent, so nothing below runs without an
        // id.
        if (StringHandler.isEmpty(id)) {
            finish();
            return;
        }
        // Height is status bar plus three quarters of the screen width, so the photo area is 4:3.
        // For a 1080px-wide screen with a 72px bar this gives 72 + 810 = 882px. The cast truncates
        // only the width product.
        collapsing_toolbar.getLayoutParams().height = UiHelper.getStatusBarHeight(this)+(int)(DisplayUtils.getScreenWidth(this)*0.75);
        // The params object was changed in place rather than passed back through setLayoutParams,
        // so a layout pass has to be requested explicitly.
        collapsing_toolbar.requestLayout();
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeEvent() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state,int verticalOffset) {
                // Only COLLAPSED shows the title; every other state, including in-between
                // scrolling, hides it.
                if(state==State.COLLAPSED){
                    tvTitle.setVisibility(View.VISIBLE);
                }else {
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
                // Stays silent until a detail with social data has loaded. The values are read at
                // tap time, so they always come from the latest detailVO.
                if (detailVO!=null&&detailVO.getSocial()!=null) {
                    ShareParams params = detailVO.getSocial();
                    UMMin umMin = new UMMin(params.getLink());
                    umMin.setThumb(new UMImage(MallDetailActivityV2.this, params.getPhoto()));
                    umMin.setTitle(params.getTitle());
                    umMin.setDescription(params.getDesc());
                    umMin.setPath(params.getMiniprogramPath());
                    umMin.setUserName("YOUR_MINIPROGRAM_ID");
                    new ShareAction(MallDetailActivityV2.this)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .share();
                }
            }
        });
        // Runs last, after every listener exists, so a response cannot arrive before the views are
        // wired.
        fetchData();
    }

    /**
     * Passes params under the same "PARAMS_DATA" key this screen reads. The map buttons pass the
     * whole detailVO here, which compiles only because InvestDetailVO is Serializable.
     */
    private void to(Class <? extends AppCompatActivity> cls,Serializable params){
        Intent intent = new Intent(this, cls);
        if(params!=null){
            intent.putExtra("PARAMS_DATA",params);
        }
        startActivity(intent);
    }

    private void fetchData() {
        // subscribeOn puts the request on the io scheduler. observeOn delivers onNext on the main
        // thread, where the view updates below are allowed.
        subscription = App.getApi().hopscaInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiResult<InvestDetailVO>>(){
                    @Override
                    public void onNext(ApiResult<InvestDetailVO> response) {
                        super.onNext(response);
                        // detailVO is overwritten before the null check. Null data therefore
                        // leaves the screen unfilled, and share, favor and chat stay inert.
                        detailVO = response.getData();
                        if (detailVO==null) return;
                        tvTitle.setText(StringHandler.avoidNull(detailVO.getBasic().getName()));
                        // MessageFormat formats the size with grouping separators, so 1200 photos
                        // would read "1,200张".
                        tv_count.setText(MessageFormat.format("{0}张",detailVO.getPhotos().size()));
                        // The adapter does not copy the list. It calls detailVO.getPhotos() on
                        // every request for the count or a page.
                        gallery.setAdapter(new PagerAdapter() {
                            @Override
                            public int getCount() {
                                return detailVO.getPhotos().size();
                            }

                            @Override
                            public Object instantiateItem(ViewGroup container, int position) {
                                // Each page gets a fresh ImageView; destroyItem removes it from
                                // the container again, so nothing is recycled.
                                ImageView view = new ImageView(container.getContext());
                                view.setOnClickListener(new NoRepeatClickListener(){
                                    @Override
                                    protected void handleClick(View v) {
                                        // Opens GalleryActivity with the full photo list and the
                                        // tapped page's position under "INDEX", so it can start on
                                        // that photo.
                                        Intent intent = new Intent(mContext,GalleryActivity.class);
                                        intent.putExtra("PARAMS_DATA",detailVO.getPhotos());
                                        intent.putExtra("INDEX",position);
                                        startActivity(intent);
                                    }
                                });
                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.get(mContext,view,detailVO.getPhotos().get(position));
                                container.addView(view);
                                return view;
                            }

                            @Override
                            public void destroyItem(ViewGroup container, int position, Object object) {
                                container.removeView((View)object);
                            }

                            @Override
                            public boolean isViewFromObject(View view, Object object) {
                                // instantiateItem returns the page view itself as its key, so
                                // identity comparison is enough.
                                return view==object;
                            }
                        });
                        // The pager is set up before render, and the favor icon is set after it.
                        // All three steps read the same detailVO.
                        MallDetailActivityV2.this.render();
                        btn_favor.setCompoundDrawablesWithIntrinsicBounds(detailVO.isCollected()? R.drawable.ic_favor_selected : R.drawable.ic_favor ,0,0,0);
                    }
                });
    }

    /**
     * Fills every section from detailVO and hides the ones whose data is missing or empty. The
     * caller must have set detailVO to a non-null value first.
     */
    private void render() {
        TextView title = header_view.findViewById(R.id.title);
        TextView address = header_view.findViewById(R.id.tv_address);
        TextView price = header_view.findViewById(R.id.tv_price);
        TextView desc = header_view.findViewById(R.id.tv_desc);
        ImageView img = header_view.findViewById(R.id.img);
        // Both the header map image and the facilities "more" button open MallMapActivity with the
        // whole detail.
        ImageLoader.get(this,img,detailVO.getBasic().getMap());
        img.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                to(MallMapActivity.class,detailVO);
            }
        });

        InvestDetailVO.BasicInfo basic = detailVO.getBasic();
        title.setText(StringHandler.avoidNull(basic.getName()));
        address.setText(StringHandler.avoidNull(basic.getAddress()));
        // Builds one line such as "单价：¥2.5 元/㎡    总价：¥300". The total is made without a unit, the
        // unit price with one.
        SpannableStringBuilder priceSp = getPrice(detailVO.getPrice(), false);
        // Text inserted at index 0 falls outside exclusive spans, so the label stays unstyled
        // while the price spans shift right.
        priceSp.insert(0,"    总价：");

        SpannableStringBuilder priceUnit = getPrice(detailVO.getUnitPrice(), true);
        priceUnit.insert(0,"单价：");

        // append keeps the spans of the appended builder, so both prices stay orange and bold
        // inside the one combined text.
        priceUnit.append(priceSp);

        price.setText(priceUnit);
        desc.setText(StringHandler.avoidNull(detailVO.getTrack()));


        // These ids are looked up inside intro_view. tv_address here is a different view from the
        // header's tv_address.
        TextView house_type = intro_view.findViewById(R.id.tv_house_type);
        TextView intro_address = intro_view.findViewById(R.id.tv_address);
        TextView developer= intro_view.findViewById(R.id.tv_developer);
        TextView opening_time= intro_view.findViewById(R.id.tv_open_time);
        TextView years_of_property_rights= intro_view.findViewById(R.id.tv_rights);
        TextView delivery_time= intro_view.findViewById(R.id.tv_deliver);
        TextView property_company= intro_view.findViewById(R.id.tv_property);
        TextView property_fee = intro_view.findViewById(R.id.tv_fee);
        TextView parking = intro_view.findViewById(R.id.tv_parking);
        TextView building_type = intro_view.findViewById(R.id.tv_building_type);
        TextView power_supply = intro_view.findViewById(R.id.tv_electric);
        TextView water_supply = intro_view.findViewById(R.id.tv_water);
        TextView heating_supply = intro_view.findViewById(R.id.tv_warm);
        TextView volume_rate = intro_view.findViewById(R.id.tv_volume_rate);
        TextView greening_rate = intro_view.findViewById(R.id.tv_green_rate);
        TextView planned_households = intro_view.findViewById(R.id.tv_house_sum);
        TextView site_area = intro_view.findViewById(R.id.tv_land_size);
        TextView floor_area = intro_view.findViewById(R.id.tv_building_size);
        GridLayout gridLayout = intro_view.findViewById(R.id.img_gallery);
        TextView intro_desc = intro_view.findViewById(R.id.tv_intro);
        InvestDetailVO.BasicInfo info = detailVO.getBasic();
        house_type.setText(StringHandler.avoidNull(info.getHouseTypes()));
        intro_address.setText(StringHandler.avoidNull(info.getAddress()));
        developer.setText(StringHandler.avoidNull(info.getDeveloper()));
        opening_time.setText(StringHandler.avoidNull(info.getOpeningTime()));
        // Adds the year suffix, for example "70" becomes "70年".
        years_of_property_rights.setText(String.format("%s年",StringHandler.avoidNull(info.getYearsOfPropertyRights())));
        delivery_time.setText(StringHandler.avoidNull(info.getDeliveryTime()));
        parking.setText(StringHandler.avoidNull(info.getParking()));
        property_company.setText(StringHandler.avoidNull(info.getPropertyCompany()));
        property_fee.setText(StringHandler.avoidNull(info.getPropertyFee()));
        building_type.setText(StringHandler.avoidNull(info.getBuildingType()));
        power_supply.setText(StringHandler.avoidNull(info.getPowerSupply()));
        water_supply.setText(StringHandler.avoidNull(info.getWaterSupply()));
        heating_supply.setText(StringHandler.avoidNull(info.getHeatingSupply()));
        volume_rate.setText(StringHandler.avoidNull(info.getVolumeRate()));
        greening_rate.setText(StringHandler.avoidNull(info.getGreeningRate()));
        planned_households.setText(StringHandler.avoidNull(info.getPlannedHouseholds()));
        site_area.setText(StringHandler.avoidNull(info.getSiteArea()));
        floor_area.setText(StringHandler.avoidNull(info.getFloorArea()));
        intro_desc.setText(StringHandler.avoidNull(info.getDesc()));

        List<String> images = info.getImages();
        // Loads images only into children the grid already has, up to the smaller count. With 9
        // children and 4 images, the first 4 are filled; with 12 images and 9 children, the last 3
        // images are not shown. Every child is cast to ImageView.
        if (!CollectionUtil.isEmpty(images)){
            int childCount = gridLayout.getChildCount();
            for (int i = 0; i < Math.min(childCount,images.size()); i++) {
                ImageView child = (ImageView) gridLayout.getChildAt(i);
                ImageLoader.get(mContext,child,images.get(i));
            }
        }else gridLayout.setVisibility(View.GONE);

        List<InvestDetailVO.Dynamic> dynamics = detailVO.getDynamics();
        // The dynamics list shows 2 entries at first, plus a trailing "more" row while entries
        // remain. Each tap on that row adds 2 more.
        if (dynamics != null && !CollectionUtil.isEmpty(dynamics)){
            RecyclerView recyclerView = dynamic_view.findViewById(R.id.recycler_view);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            // The first items are copied into a new ArrayList, so adding to dataSet later never
            // changes the list held by detailVO.
            final List <InvestDetailVO.Dynamic> dataSet = new ArrayList <>(dynamics.size()>2?dynamics.subList(0,2):dynamics);
            recyclerView.setAdapter(new RecyclerView.Adapter<KViewHolder>() {
                @Override
                public KViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
                    // The view type is a layout resource id, and it is passed straight to
                    // KViewHolder as the layout to inflate.
                    return KViewHolder.newInstance(parent.getContext(),null,layoutResId);
                }

                @Override
                public int getItemViewType(int position) {
                    // The one position past the shown items is the "more" row.
                    return position>=dataSet.size()?R.layout.partial_common_btn_more:R.layout.mall_detail_dynamic_item;
                }

                @Override
                public void onBindViewHolder(KViewHolder holder, int position) {
                    if(position>=dataSet.size()) {
                        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        holder.getSubView(R.id.btn_more).setOnClickListener(new NoRepeatClickListener() {
                            @Override
                            protected void handleClick(View v) {
                                int size = dataSet.size();
                                // With 5 dynamics, the first tap takes subList(2, 4) and the next
                                // takes subList(4, 5), because 6 >= 5 clamps the end to the list
                                // size. The dataSet then holds all 5 entries and the "more" row
                                // goes away.
                                dataSet.addAll(dynamics.subList(size,size+2>=dynamics.size()?dynamics.size():size+2));
                                // A full refresh is used because a tap both inserts rows and may
                                // remove the "more" row.
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    InvestDetailVO.Dynamic model = dataSet.get(position);
                    TextView title = holder.getSubView(R.id.tv_title);
                    TextView time = holder.getSubView(R.id.tv_time);
                    TextView desc = holder.getSubView(R.id.tv_desc);
                    View timeLine = holder.getSubView(R.id.timeline);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timeLine.getLayoutParams();
                    // The first row's timeline line starts 16dp down. The last row's line is only
                    // 16dp tall, and middle rows run the full height. The first row changes only
                    // the margin, so its height stays whatever the view already had.
                    if(position==0){
                        layoutParams.topMargin = DisplayUtils.dp2px(MallDetailActivityV2.this,16);
                    }else{
                        layoutParams.topMargin=0;
                        if(position==dataSet.size()-1){
                            layoutParams.height = DisplayUtils.dp2px(MallDetailActivityV2.this,16);
                        }else layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    timeLine.setLayoutParams(layoutParams);
                    title.setText(StringHandler.avoidNull(model.getTitle()));
                    time.setText(StringHandler.avoidNull(model.getTime()));
                    desc.setText(StringHandler.avoidNull(model.getDesc()));
                }

                @Override
                public int getItemCount() {
                    int size = dataSet.size();
                    // Count is the shown items plus one for the "more" row, until every entry is
                    // shown.
                    return size<dynamics.size()?size+1:size;
                }
            });
        }else {
            dynamic_view.setVisibility(View.GONE);
        }
        List<InvestDetailVO.Trade> trades = detailVO.getTrades();
        if (trades != null && !CollectionUtil.isEmpty(trades)){
            // Trades show 6 at a time. For example, 14 trades grow from 6 to 12 to 14, and the
            // "more" row disappears at 14.
            final List <InvestDetailVO.Trade> dataSet = new ArrayList <>(trades.size()>6?trades.subList(0,6):trades);
            RecyclerView recyclerView = usage_view.findViewById(R.id.recycler_view);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(new RecyclerView.Adapter<KViewHolder>() {
                @Override
                public KViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
                    return KViewHolder.newInstance(parent.getContext(),null,layoutResId);
                }

                @Override
                public int getItemViewType(int position) {
                    return position>=dataSet.size()?R.layout.partial_common_btn_more:R.layout.mall_detail_shop_item;
                }

                @Override
                public void onBindViewHolder(KViewHolder holder, int position) {
                    if(position>=dataSet.size()) {
                        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        holder.getSubView(R.id.btn_more).setOnClickListener(new NoRepeatClickListener() {
                            @Override
                            protected void handleClick(View v) {
                                int size = dataSet.size();
                                // Same clamping as for dynamics, with a step of 6: from 12 of 14,
                                // size + 6 = 18 >= 14 gives subList(12, 14).
                                dataSet.addAll(trades.subList(size,size+6>=trades.size()?trades.size():size+6));
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    InvestDetailVO.Trade model = dataSet.get(position);
                    ImageView image = holder.getSubView(R.id.image);
                    TextView size = holder.getSubView(R.id.tv_size);
                    TextView usage = holder.getSubView(R.id.tv_usage);
                    TextView price = holder.getSubView(R.id.tv_price);
                    TextView desc = holder.getSubView(R.id.tv_desc);
                    ImageLoader.get(mContext,image,model.getImages());
                    // A numeric area is formatted with grouping, so 1500 becomes "1,500㎡".
                    size.setText(MessageFormat.format("{0}㎡",model.getArea()));
                    usage.setText(StringHandler.avoidNull(model.getEstateType()));
                    // The unit is left off in this list, so only "¥" and the price appear, styled.
                    price.setText(getPrice(model.getPrice(),false));
                    desc.setText(StringHandler.avoidNull(model.getTime()));
                }

                @Override
                public int getItemCount() {
                    int size = dataSet.size();
                    return size<trades.size()?size+1:size;
                }
            });
        }else usage_view.setVisibility(View.GONE);

        List<InvestDetailVO.Comment> comments = detailVO.getComments();
        if (comments != null && !CollectionUtil.isEmpty(comments)){
            // Comments page 2 at a time, with the same "more" row and clamping as the dynamics
            // list.
            final List <InvestDetailVO.Comment> dataSet = new ArrayList <>(comments.size()>2?comments.subList(0,2):comments);
            RecyclerView recyclerView = comment_view.findViewById(R.id.recycler_view);
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(new RecyclerView.Adapter<KViewHolder>() {
                @Override
                public KViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
                    return KViewHolder.newInstance(parent.getContext(),null,layoutResId);
                }

                @Override
                public int getItemViewType(int position) {
                    return position>=dataSet.size()?R.layout.partial_common_btn_more:R.layout.mall_detail_comment_item;
                }

                @Override
                public void onBindViewHolder(KViewHolder holder, int position) {
                    if(position>=dataSet.size()) {
                        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        holder.getSubView(R.id.btn_more).setOnClickListener(new NoRepeatClickListener() {
                            @Override
                            protected void handleClick(View v) {
                                int size = dataSet.size();
                                dataSet.addAll(comments.subList(size,size+2>=comments.size()?comments.size():size+2));
                                notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    InvestDetailVO.Comment model = dataSet.get(position);
                    ImageView avatar = holder.getSubView(R.id.iv_avatar);
                    TextView name = holder.getSubView(R.id.tv_name);
                    TextView content = holder.getSubView(R.id.tv_content);
                    ImageLoader.get(mContext,avatar,model.getUserAvatar());
                    name.setText(StringHandler.avoidNull(model.getUserName()));
                    content.setText(StringHandler.avoidNull(model.getContent()));
                }

                @Override
                public int getItemCount() {
                    int size = dataSet.size();
                    return size<comments.size()?size+1:size;
                }
            });
        }else comment_view.setVisibility(View.GONE);

        InvestDetailVO.MapInfo mapinfo = detailVO.getMapinfo();
        // A missing map block hides the facilities section. Otherwise four counts are formatted,
        // for example a housing value of 12 becomes "约12个".
        if (mapinfo==null){
            enquipment_view.setVisibility(View.GONE);
        }else {
            TextView community_num = enquipment_view.findViewById(R.id.tv_community_num);
            TextView bus_num = enquipment_view.findViewById(R.id.tv_bus_num);
            TextView office_num = enquipment_view.findViewById(R.id.tv_office_num);
            TextView school_num = enquipment_view.findViewById(R.id.tv_school_num);
            TextView more_btn = enquipment_view.findViewById(R.id.btn_more);
            community_num.setText(String.format("约%s个",mapinfo.getHousing()));
            bus_num.setText(String.format("约%s站点",mapinfo.getBusandsubway()));
            office_num.setText(String.format("约%s个",mapinfo.getOffice()));
            school_num.setText(String.format("约%s个",mapinfo.getHospitalandschool()));
            // The label is set in code, so it replaces whatever the shared "more" layout shows.
            more_btn.setText("查看地图");
            more_btn.setOnClickListener(new NoRepeatClickListener() {
                @Override
                protected void handleClick(View v) {
                    to(MallMapActivity.class,detailVO);
                }
            });
        }
    }

    /**
     * Toggles the collected state against the server. The unfavor path sends its request without
     * calling isLogin; the favor path requires login. The local flag and icon change only after a
     * successful response, so a failed request leaves both as they were.
     */
    @OnClick(R.id.btn_favor)
    public void onFavor(final TextView view) {
        // Detail not loaded yet
        if (detailVO == null) return;
        if(detailVO.isCollected()){
            App.getApi().unFavorMall(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<ApiResult<Void>>(){
                        @Override
                        public void onNext(ApiResult<Void> response) {
                            super.onNext(response);
                            // A null response gets a generic toast and changes nothing.
                            if (response==null) {
                                toast("发送请求失败");
                                return;
                            }
                            if (response.isSuccess()){
                                toast("已取消收藏");
                                detailVO.setCollected(false);
                                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favor,0,0,0);
                            }else {
                                // The server's message is shown if it has one; otherwise a fixed
                                // failure text is used.
                                toast(StringHandler.isEmpty(response.getMessage())?"取消失败":response.getMessage());
                            }
                        }
                    });
        }else {
            if (isLogin()) {
                App.getApi().favorMall(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<ApiResult<Void>>() {
                            @Override
                            public void onNext(ApiResult<Void> response) {
                                super.onNext(response);
                                if (response == null) {
                                    toast("发送请求失败");
                                    return;
                                }
                                if (response.isSuccess()) {
                                    toast("收藏成功");
                                    detailVO.setCollected(true);
                                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favor_selected, 0, 0, 0);
                                } else {
                                    toast(StringHandler.isEmpty(response.getMessage()) ? "收藏失败" : response.getMessage());
                                }
                            }
                        });
            }
        }
    }

    private void toast(String s) {
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_chat)
    public void onChat() {
        // Shows the contact popup only when logged in. Otherwise isLogin has already shown the
        // login popup.
        if (isLogin()) {
            // The chat client info is built on tap, from whatever detailVO holds at that moment;
            // without a detail the chat does not open. "tel" is null when no phone number is
            // stored.
            new ContactPopupWindow(mContext) {
                @Override
                protected void onChatClick() {
                    // details not loaded yet
                    if (detailVO == null) {
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("hopscaid", id);
                    // Reads the stored phone under the "SPF_TEL" key. A null default means "tel"
                    // can be null in the map.
                    map.put("tel", PreferenceUtil.getString("SPF_TEL", null));
                    InvestDetailVO.BasicInfo basic = detailVO.getBasic();
                    map.put("hopscaname", basic.getName());
                    map.put("price", detailVO.getPrice());
                    map.put("unitPrice", detailVO.getUnitPrice());
                    map.put("location", basic.getAddress());
                    // Every chat from this screen sends the same fixed type value.
                    map.put("realestatetype","商业综合体");
                    // The map goes to the chat SDK's intent builder as client info, and the
                    // resulting intent starts the chat screen.
                    Intent intent = new MQIntentBuilder(MallDetailActivityV2.this).setClientInfo(map).build();
                    startActivity(intent);
                }
            }.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
    @OnClick(R.id.btn_subscribe)
    public void onSubscribe() {
        // Opens a booking form with name and phone fields, only for a logged-in user.
        if (isLogin()) {
            new BasePopupWindow(mContext, R.layout.popup_order) {
                @Override
                protected void initView() {
                    // Resize mode lets the window shrink above the keyboard, so the form and
                    // submit button stay visible.
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // The keyboard is toggled as soon as the popup builds its view; the null check
                    // skips this when the service is unavailable.
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                    EditText et_name = contentView.findViewById(R.id.et_name);
                    EditText et_phone = contentView.findViewById(R.id.et_phone);
                    TextView btn = contentView.findViewById(R.id.btn_submit);
                    btn.setOnClickListener(new NoRepeatClickListener() {
                        @Override
                        protected void handleClick(View v) {
                            String name = et_name.getText().toString();
                            String phone = et_phone.getText().toString();
                            submit(name, phone);
                        }
                    });
                }
                // Checks name first, then phone, and sends nothing if either is empty. Only
                // emptiness is checked, not the phone's format.
                private void submit(final String name, final String phone) {
                    if (StringHandler.isEmpty(name)) {
                        toast("请输入姓名");
                        return;
                    }
                    if (StringHandler.isEmpty(phone)) {
                        toast("请输入联系电话");
                        return;
                    }
                    // Sends the listing id together with the typed name and phone as the booking
                    // request body.
                    HashMap <String, String> params = new HashMap <String, String>() {{
                        put("hopscaid", id);
                        put("name", name);
                        put("phone", phone);
                    }};
                    App.getApi().order(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<ApiResult<Void>>(){
                                @Override
                                public void onNext(ApiResult<Void> response) {
                                    super.onNext(response);
                                    if (response==null) {
                                        toast("提交请求失败");
                                        return;
                                    }
                                    if (response.isSuccess()){
                                        toast("预约成功");
                                        // The popup closes only on success. On a failure it stays
                                        // open with the typed values, so the user can resubmit.
                                        dismiss();
                                    }else {
                                        toast(StringHandler.isEmpty(response.getMessage())?"预约失败":response.getMessage());
                                    }
                                }
                            });
                }
            }.showBottom(getWindow().getDecorView());
        }
    }

    /**
     * Logged in means a non-empty stored token. On false it also shows the login popup, so callers
     * only need to return.
     */
    protected boolean isLogin() {
        boolean isLogin = !StringHandler.isEmpty(TokenProvider.getToken());
        if (!isLogin) {
            new LoginPopupWindow(mContext)
                    .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return isLogin;
    }
    @Override
    protected void onDestroy() {
        // A detail that arrives after the screen has gone is dropped.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first. Every result is then passed to the share SDK's
        // handler so its share flow receives it.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
    /**
     * Has no members of its own, and the default Fragment.onCreateView returns null, so it shows
     * no view.
     */
    public static class EmptyFragment extends Fragment{
    }
}
