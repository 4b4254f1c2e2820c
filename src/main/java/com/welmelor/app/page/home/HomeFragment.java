/*
 * Drives the home tab: a swipe-refresh page with an advertisement banner, a four-column grid of
 * function tiles and a list of marketing floors, all filled by HomePresenter through the HomeView
 * callbacks. onBindView finds the views, wires the listeners and asks the presenter for a silent
 * refresh. The presenter later calls showFunction, showAdvertisement and showMarketFloor. Banner
 * taps and floor-image taps both end in toH5ActiveActivity, which builds an H5 page URL from the
 * tapped item's type. A scroll listener fades the title bar in as the page scrolls, and an
 * EventBus subscriber reloads everything when the community changes.
 */
package com.welmelor.app.page.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gui.cycleviewpager.banner.Banner;
import com.gui.cycleviewpager.core.DisplayConfig;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.DefaultCommunity;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smarthome.page.inforecord.AlarmInfoListActivity;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.adapter.FunctionAdapter;
import com.welmelor.app.adapter.MarketFloorAdapter;
import com.welmelor.app.entity.Advertisement;
import com.welmelor.app.entity.FunctionBean;
import com.welmelor.app.entity.MarketingFloor;
import com.welmelor.app.entity.ViewPoses;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.ui.NoScrollLinearLayoutManager;
import com.zty.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeFragment extends MvpBaseFragment<HomeView, HomePresenter> implements HomeView, View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener {

    @Override
    protected Object setLayout() {
        return R.layout.fragment_home;
    }

    private SwipeRefreshLayout srl;//刷新
    private Banner banner;
    private DisplayConfig displayConfig;
    private RecyclerView rcy_function;
    private LinearLayout vg_fun;
    private LinearLayout vg_shortcut;
    private RecyclerView mRecyclerView;

    private FunctionAdapter functionAdapter;

    private static final int shortcutModelLineNum = 2;
    private static final int funModelLineNum = 4;
    private MarketFloorAdapter mAdapter;
    private TextView tv_title;
    private NestedScrollView nsView;
    private RelativeLayout layout_title;
    private ImageView iv_home_locate;
    private LinearLayout layout_title_bar;
    private ImageView iv_default_banner;
    /**
     * Title-bar height in px, cached on the first scroll callback; 0 means it has not been
     * measured yet.
     */
    int height;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Views must be found before listeners are attached to them and before the presenter's
        // callbacks write into them, which is why the refresh request comes last.
        initViews();
        initListeners();

        // 加载首页数据
        mPresenter.refresh(false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    private void initViews() {
        srl = (SwipeRefreshLayout) findView(R.id.srl);
        srl.setFocusable(true);
        srl.setFocusableInTouchMode(true);
        srl.requestFocus();
        banner = (Banner) findView(R.id.banner);
        rcy_function = (RecyclerView) findView(R.id.vg_fun);
        vg_shortcut = (LinearLayout) findView(R.id.vg_shortcut);
        mRecyclerView = (RecyclerView) findView(R.id.rv_market_floor);
        mRecyclerView.setFocusable(false);
        tv_title = (TextView) findView(R.id.tv_title);
        nsView = (NestedScrollView) findView(R.id.nsView);
        layout_title = (RelativeLayout) findView(R.id.layout_title);
        iv_home_locate = (ImageView) findView(R.id.iv_home_locate);
        layout_title_bar = (LinearLayout) findView(R.id.layout_title_bar);
        iv_default_banner = (ImageView) findView(R.id.iv_default_banner);
        // The title uses the default community's name and falls back to the home-tab string when
        // there is no community or its name is empty.
        DefaultCommunity community = UserSessionCache.get().getUserInfoNew().getDefaultCommunity();
        String tittle = community != null ? community.getName() : "";
        if (TextUtils.isEmpty(tittle)) {
            tv_title.setText(R.string.app_tab_home);
        } else {
            tv_title.setText(community.getName());
        }

        initMarketFloor();
        initBanner();
    }

    private void initMarketFloor() {

        NoScrollLinearLayoutManager noScrollLinearLayoutManager = new NoScrollLinearLayoutManager(getContext());
        noScrollLinearLayoutManager.setScrollEnabled(false);
        noScrollLinearLayoutManager.setOrientation(NoScrollLinearLayoutManager.VERTICAL);//纵向
        mRecyclerView.setLayoutManager(noScrollLinearLayoutManager);
        mAdapter = new MarketFloorAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Each floor row has up to four images, and the tapped image id picks index 0 to 3 in that
        // floor's viewPoses. A missing entry yields null, which toH5ActiveActivity turns into an
        // empty type and a bundle with no URL.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ViewPoses viewPoses;
                switch (view.getId()) {
                    case R.id.iv_market_floor1:
                        viewPoses = getViewPoses(adapter.getItem(position), 0);
                        toH5ActiveActivity(viewPoses, null);
                        break;
                    case R.id.iv_market_floor2:
                        viewPoses = getViewPoses(adapter.getItem(position), 1);
                        toH5ActiveActivity(viewPoses, null);
                        break;
                    case R.id.iv_market_floor3:
                        viewPoses = getViewPoses(adapter.getItem(position), 2);
                        toH5ActiveActivity(viewPoses, null);
                        break;
                    case R.id.iv_market_floor4:
                        viewPoses = getViewPoses(adapter.getItem(position), 3);
                        toH5ActiveActivity(viewPoses, null);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Takes either a floor entry or a banner advertisement, prefers viewPoses when both are given,
     * and reads every field from that one source. sourceType is "1" for a floor and "2" for a
     * banner, so a floor with type "1" and id 42 opens view/goods/goodsevent.html?sid=42&type=1.
     * Type "3" passes the item's own link with isall false, and types "1", "2" and "5" build
     * relative H5 paths with isall true. Any other type starts H5ActiveActivity with no url in the
     * bundle.
     */
    private void toH5ActiveActivity(ViewPoses viewPoses, Advertisement ads) {
        String type = viewPoses != null ? viewPoses.getType() : ads != null ? ads.getType() : "";
        String sourceType = viewPoses != null ? "1" : ads != null ? "2" : "";
        String opId = viewPoses != null ? viewPoses.getId() : ads != null ? ads.getId() : "";
        String comdityId = viewPoses != null ? viewPoses.getComdityId() : ads != null ? ads.getComdityId() : "";
        String comdityPlid = viewPoses != null ? viewPoses.getComdityPlid() : ads != null ? ads.getComdityPlid() : "";
        String sid = viewPoses != null ? viewPoses.getStoreid() : ads != null ? ads.getStoreid() : "";
        Bundle bundle = new Bundle();
        switch (type) {
            case "1":
                bundle.putString("url", "view/goods/goodsevent.html" + "?sid=" + opId
                        + "&type=" + sourceType);
                bundle.putBoolean("isall", true);
                break;
            case "2":
                bundle.putString("url", "view/product/productmore.html"
                        + "?gid=" + comdityId
                        + "&plid=" + comdityPlid);
                bundle.putBoolean("isall", true);
                break;
            case "3":
                bundle.putString("url", viewPoses != null ? viewPoses.getLinkUrl() : ads.getLinkUrl());
                bundle.putBoolean("isall", false);
                break;
            case "5":
                bundle.putString("url", "view/business/businessinfo.html"
                        + "?plid=" + comdityPlid
                        + "&sid=" + sid);
                bundle.putBoolean("isall", true);
                break;
        }
        Intent intent = new Intent(getContext(), H5ActiveActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * Returns the viewPoses entry at the given index of a MarketingFloor item, or null when the
     * list is missing or has no entry at that index. For example, a floor with three entries
     * returns null for index 3.
     */
    private ViewPoses getViewPoses(Object item, int position) {
        MarketingFloor itemInfo = (MarketingFloor) item;
        List<ViewPoses> viewPoses = itemInfo.getViewPoses();
        if (item instanceof MarketingFloor) {
            if (viewPoses != null && viewPoses.size() > 0 && viewPoses.size() > position) {
                return itemInfo.getViewPoses().get(position);
            }
        }
        return null;
    }

    /**
     * Banner taps use the current page index to pick the advertisement. An ad with a link URL
     * opens as an H5Fragment inside the parent delegate, and any other ad is routed by its type
     * through toH5ActiveActivity. The bounds check ignores taps when the list is unset or shorter
     * than the index.
     */
    private void initBanner() {
        displayConfig = new DisplayConfig();
        displayConfig.setImageType(1);
        displayConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index = banner.getCurrentPagePosition();
                if (advertisementList != null && advertisementList.size() > index) {
                    Advertisement advertisement = advertisementList.get(index);
                    if (!TextUtils.isEmpty(advertisement.getLinkUrl())) {
                        getParentDelegate().start(H5Fragment.newInstance(advertisement.getLinkUrl(), false));
                    } else {
                        toH5ActiveActivity(null, advertisement);
                    }
                }
            }
        });

        banner.setCycleWidth(getResources().getDimension(R.dimen.qb_px_20));
        banner.setCycleHeight(getResources().getDimension(R.dimen.qb_px_5));
        banner.setIndicatorType(0);

        banner.setCycleSelectedColor(getResources().getColor(R.color.white));
        banner.setIndicatorLocation(2);
        banner.setSwitchTime(4000);
        banner.initBanner();

    }

    /**
     * Set by showAdvertisement and read by the banner click handler, so its order must match the
     * order of the pages added to the banner.
     */
    private List<Advertisement> advertisementList;

    private void initListeners() {
        srl.setOnRefreshListener(this);
        // The title-bar background colour (64, 115, 242) goes from transparent at the top to fully
        // opaque once the scroll passes half the bar height. At that point the title row is shown
        // and the locate icon switches to its white version.
        nsView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (height == 0) {
                    //getHeight已是px，直接用于控制页面中X，Y坐标值
                    height = layout_title.getHeight();
                }
                int color;
                //未向上滑动时
                if (scrollY <= 0) {
                    iv_home_locate.setImageResource(R.drawable.ic_home_locate);
                    //设置颜色透明度
                    color = Color.argb(0, 64, 115, 242);
                    //当Y的距离比标题栏高度的一半大的时候
                } else if (scrollY >
                        height / 2) {
                    //设置颜色不透明，0xFF为不透明，0x00为全透明
                    color = Color.argb(255, 64, 115, 242);
                    layout_title_bar.setVisibility(View.VISIBLE);
                    iv_home_locate.setImageResource(R.drawable.ic_home_white_locate);
                } else {
                    // Between 0 and half the height, alpha grows linearly up to 90% of 255. With
                    // height 200, half is 100, and scrollY 50 gives 50*255*0.9/100 = 114.75,
                    // rounded to 115. Because height / 2 is integer division, a bar of height 0 or
                    // 1 sends every positive scroll to the opaque branch, so this division never
                    // sees zero.
                    layout_title_bar.setVisibility(View.INVISIBLE);
                    //滑动距离在0到标题栏高度一半之间时，按比例计算透明度
                    float alpha = scrollY * 255 * 0.9f / (height / 2);
                    //设置颜色的透明度
                    color = Color.argb(Math.round(alpha), 64, 115, 242);

                }
                //设置标题栏的透明度。
                layout_title.setBackgroundColor(color);
            }
        });
    }

    @Override
    public void showAdvertisement(List<Advertisement> advertisementList, String idnName) {
        // An empty list shows the static default image and hides the banner. Each page URL is
        // idnName used as a prefix to the ad's tableUrl. Pages are cleared first so a refresh does
        // not append to the previous set, and the timer is restarted either way.
        this.advertisementList = advertisementList;
        iv_default_banner.setVisibility(advertisementList.isEmpty() ? View.VISIBLE : View.GONE);
        banner.setVisibility(advertisementList.isEmpty() ? View.GONE : View.VISIBLE);
        banner.clearPage();
        if (!advertisementList.isEmpty()) {
            for (Advertisement ads : advertisementList) {
                banner.addPage(idnName + ads.getTableUrl(), displayConfig);
            }
        }
        banner.refresh();
        banner.startTimer();
    }

    @Override
    public void toAlarmInfoListPage(String deviceNum) {

        startActivity(AlarmInfoListActivity.newInstance(getContext(), deviceNum, null));
    }

    @Override
    public void showMachineListDialog(final List<Equipment> machineList) {
        List<String> strings = new ArrayList<>();
        for (Equipment equipment : machineList) {
            strings.add(equipment.getDevice_name());
        }
        new SelectStringListDialog(getContext(), "请选择网关", new OnSelectStringListener() {
            @Override
            public void onSelected(int position) {
                toAlarmInfoListPage(machineList.get(position).getDevice_num());
            }
        }, strings).show();
    }

    @Override
    public void showMarketFloor(List<MarketingFloor> marketFloorList, int cartCount) {
        // Replaces the whole floor list each time, so a refresh never appends to the old floors.
        mAdapter.setNewData(marketFloorList);
    }

    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Refresh is requested by posting a MsgEvent with action 102 on the default EventBus
        // instead of calling the presenter directly. The spinner is turned off through
        // setRefreshing when the presenter finishes or fails the function load.
        EventBus.getDefault().post(new MsgEvent(102));
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        srl.setRefreshing(isRefreshing);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }//切换社区

    /**
     * Runs on the main thread because it writes to tv_title. On REFRESH_FUNCTION it resets the
     * title from the current default community and reloads silently; it does nothing when no user
     * info is cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        switch (event.action) {
            case EventConstant.REFRESH_FUNCTION:
                if (UserSessionCache.get().getUserInfoNew() != null) {
                    DefaultCommunity community = UserSessionCache.get().getUserInfoNew().getDefaultCommunity();
                    if (community != null) {
                        tv_title.setText(community.getName());
                    } else {
                        tv_title.setText(R.string.app_tab_home);
                    }
                    mPresenter.refresh(false);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner timer is stopped before the reference is dropped, so no further page switches
        // run after destruction.
        banner.stopTimer();
        banner = null;
    }

    @Override
    public void showFunction(List<FunctionBean> functionModelList) {
        // More than eight functions are cut to the first seven plus a built-in "More" tile, so the
        // grid shows at most eight tiles, two rows of four. For example, ten functions show seven
        // plus More, while exactly eight show all eight. The copy leaves the full list untouched,
        // and that full list is also saved in functionBeanItem.
        int size = functionModelList.size();
        this.functionBeanItem = functionModelList;
        List<FunctionBean> items = null;
        if (size > 8) {
            // 复制前7项，避免修改完整列表
            items = new ArrayList<>(functionModelList.subList(0, 7));
            FunctionBean item = new FunctionBean();
            item.setModule("More");
            item.setName(getResources().getString(R.string.more));
            items.add(item);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), funModelLineNum);
        rcy_function.setLayoutManager(layoutManager);
        // The adapter is created once and reused on later refreshes, which only replace its data.
        if (functionAdapter == null) {
            functionAdapter = new FunctionAdapter(R.layout.item_function, size > 8 ? items : functionModelList, this);
            functionAdapter.openLoadAnimation();
            rcy_function.setAdapter(functionAdapter);
        } else {
            functionAdapter.setNewData(size > 8 ? items : functionModelList);
        }
    }

    /**
     * The full, untrimmed function list from the last showFunction call.
     */
    List<FunctionBean> functionBeanItem;
}
