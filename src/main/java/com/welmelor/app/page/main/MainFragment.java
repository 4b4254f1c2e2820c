/*
 * Hosts the app's main screen: a bottom tab bar whose tabs switch pages in a non-swiping
 * ViewPager, plus start-up of intercom calling, door and cat-eye caches, push alias/tags and
 * permission prompts. The tab set comes from a JSON list passed in the arguments or later fetched
 * from the server, and initNavigationBar, initFragment and mOnLLClickListener rely on llList and
 * fragments sharing the same index order (home first, mine last). onCreate must run initBundle
 * before onBindView builds the views and starts the services. A community-change event runs a
 * chained re-login (token, user info, house, O2O login, community) that ends by rebuilding the tab
 * bar. EventBus subscriptions react to menu, community, push-alias and alarm events on the main
 * thread.
 */
package com.welmelor.app.page.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymenia.cloudparking.ui.activity.CPMainFragment;
import com.orhanobut.logger.Logger;
import com.brirolor.call.Account;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.Config;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineSet;
import com.brirolor.global.entity.BindCommunities;
import com.brirolor.global.entity.CommunityBean;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.resultcallback.ResultList3CallBack;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultListNew;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.MyDefaultCommunity;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.smarthome.bean.AlarmJpushData;
import com.brirolor.smarthome.page.inforecord.AlarmInfoListActivity;
import com.brirolor.smarthome.page.main.SmartHomeFragment;
import com.brirolor.smarthome.ui.scrolltabview.BaseFragmentPagerAdapter;
import com.brirolor.ucloud.communitypicker.Http.CommunityOkHttpRequest;
import com.brirolor.ucloud.communitypicker.event.CommunityEvent;
import com.brirolor.ucloud.communitypicker.event.CommunityEventConstant;
import com.brirolor.ucloud.juphone.manage.JPClientManager;
import com.brirolor.util.CatEyeCacheUtil;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.TabBarBean;
import com.welmelor.app.enums.NavigationTabEnum;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.jpush.MsgJPushEvent;
import com.welmelor.app.page.doorlock.AccessControlFragment;
import com.welmelor.app.page.home.HomeFragment;
import com.welmelor.app.page.mine.MineNewFragment;
import com.welmelor.app.ui.NoScrollViewPager;
import com.welmelor.app.utils.PushPermission;
import com.welmelor.app.utils.Utils;
import com.welmelor.app.service.TcService;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ISdkStatusListener;
import com.yzxtcp.listener.OnSendTransRequestListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 主页面
 *
 */
public class MainFragment extends BaseFragment {
    /**
     * Message code shared by mHandler, bindJPush, JPEvent and onDestroyView for setting push alias
     * and tags; removing it in onDestroyView also drops the delayed 60 second retry.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Time of the last back press that showed the exit hint; compared with the current time in
     * onBackPressedSupport.
     */
    private long mExitTime;
    private String idnName;

    /**
     * Banner shown when overlay, write-settings or notification permission is missing; tapping it
     * opens the permission dialogs.
     */
    private RelativeLayout ll_bubble;
    private TextView tv_bubble;
    private ImageView iv_close_permission;
    private Drawable right;

    private ImageView tv_door;
    /**
     * 底部导航栏
     */
    private LinearLayout ll_main;
    /**
     * Tab containers in display order; index i here is also the ViewPager page index i, so
     * mOnLLClickListener can pass its loop index straight to setCurrentItem.
     */
    private List<LinearLayout> llList;
    /**
     * Server-supplied middle tabs; initNavBars only keeps it when it has exactly two entries,
     * otherwise it becomes empty and only the home and mine tabs show.
     */
    private List<TabBarBean> navigationList;
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private Vibrator mVibrator;
    private boolean isShake, isZigbee;
    /**
     * How many times the user dismissed the permission banner or cancelled a permission dialog,
     * persisted in SPUtils under the package name as key so it survives restarts.
     */
    private int requestPermission_count;

    /**
     * ViewPager相关
     */
    private NoScrollViewPager viewPager;
    /**
     * Pages in the same order as llList: HomeFragment, one page per navigationList entry, then
     * MineNewFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Push plugin object whose onStart and onStop are forwarded from this fragment's lifecycle.
     */
    private JPluginPlatformInterface jPluginPlatformInterface;

    private View.OnClickListener ll_bubbleClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passing true shows the settings dialogs for each missing permission, not just the
            // banner.
            checkDrawOverlaysPermissions(true);
            ll_bubble.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener iv_closeClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ll_bubble.setVisibility(View.GONE);
            // Each dismissal raises and stores the counter; once it reaches 3, initData stops
            // checking permissions at start-up.
            SPUtils.get().putInt(mContext.getPackageName(), ++requestPermission_count);
            Log.i("MainPage", "close requestPermission_count:  " + SPUtils.get().getInt(mContext.getPackageName()));

        }
    };

    private int REQUEST_DIALOG_PERMISSION = 0;
    // 写入设置
    private int REQUEST_CODE_WRITE_SETTINGS = 11;

    @Override
    protected Object setLayout() {
        return R.layout.activity_main;
    }

    /**
     * Static so the static MyHandler class can reach a Context for the push calls; set in
     * onCreate.
     */
    private static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so navigationList and callClient are filled from the
        // arguments before any view or service setup reads them.
        initBundle(getArguments());
        super.onCreate(savedInstanceState);
        mContext=getContext();
        jPluginPlatformInterface = new JPluginPlatformInterface(getContext());
        // Restores the persisted dismissal count; it gates the silent permission check in
        // initData.
        requestPermission_count = SPUtils.get().getInt(mContext.getPackageName());
        Log.i("MainPage", "oncreate requestPermission_count:  " + requestPermission_count);
    }

    @Override
    public void onStart() {
        super.onStart();
        jPluginPlatformInterface.onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        jPluginPlatformInterface.onStop(getActivity());
    }


    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // initView must precede initData because the permission check toggles ll_bubble, which
        // initView looks up.
        initView();
        initData();
    }

    private void initBundle(Bundle bundle) {
        if (bundle != null) {
            String navigationBar = bundle.getString("navigationBar");
            boolean isLoginSuccess = bundle.getBoolean("isLoginSuccess");
            if (!TextUtils.isEmpty(navigationBar)) {
                // The arguments carry the tab list as a JSON array of TabBarBean; an empty or
                // missing string leaves navigationList null, which initNavBars later replaces with
                // an empty list.
                navigationList = new Gson().fromJson(navigationBar, new TypeToken<List<TabBarBean>>() {
                }.getType());

            }
            if (isLoginSuccess) {
                UnitedToast.showText(getActivity(), R.string.login_successful, Toast.LENGTH_SHORT);
            }
            // Defaults to an empty string; a non-empty value is the call peer that
            // mSdkStatusListener sends "reDial" to after a reconnect.
            callClient = bundle.getString("notify_cloudcall_data", "");

        }
    }

    private void initView() {
        ll_bubble = (RelativeLayout) findView(R.id.ll_main_bubble);
        ll_bubble.setOnClickListener(ll_bubbleClickListener);
        tv_bubble = (TextView) findView(R.id.tv_main_bubble);
        iv_close_permission = (ImageView) findView(R.id.iv_close_permission);
        iv_close_permission.setOnClickListener(iv_closeClickListener);
        tv_door = (ImageView) findView(R.id.tv_door);

        tv_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the door chooser in unlock mode via the is_unlock extra.
                startActivity(new Intent(getContext(), ChooseDoorActivity.class).putExtra("is_unlock",true));
            }
        });
    }

    private void initData() {
        Log.i("MainPage", "initData requestPermission_count:  " + requestPermission_count);

        // Example: with a stored count of 2 the banner check still runs; at 3 or more it is
        // skipped entirely. false means only the banner is shown, never the dialogs.
        if (requestPermission_count < 3) {
            checkDrawOverlaysPermissions(false);
        }
        initNavBars();
        initService();
    }

    /**
     * Android6.0需要在设置里动态授予 显示悬浮框和 写入设置权限
     */
    private void checkDrawOverlaysPermissions(boolean showDialog) {

        // Below API 23 none of these checks run and the banner stays hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each missing permission only makes the banner visible; with showDialog true a
            // separate dialog is also queued per missing permission, so two can stack.
            if (!Settings.canDrawOverlays(getContext())) {
                if(ll_bubble.getVisibility()==View.GONE){
                    ll_bubble.setVisibility(View.VISIBLE);
                }
                if(showDialog){
                    showPermissionDialog(getString(R.string.request_drawoverlays),"android.settings.action.MANAGE_OVERLAY_PERMISSION",REQUEST_DIALOG_PERMISSION);
                }

            }
            if (!Settings.System.canWrite(getContext())) {
                if(ll_bubble.getVisibility()==View.GONE){
                    ll_bubble.setVisibility(View.VISIBLE);
                }
                if(showDialog){
                    showPermissionDialog(getString(R.string.request_WrightSetting),"android.settings.action.MANAGE_WRITE_SETTINGS",REQUEST_CODE_WRITE_SETTINGS);
                }
            }
            // The notification check only shows the banner if the earlier checks left it hidden,
            // but with showDialog true the notification settings are opened regardless of whether
            // notifications are already enabled.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                if(ll_bubble.getVisibility()==View.GONE){
                    if(!PushPermission.isNotificationEnabled(getContext())){
                        ll_bubble.setVisibility(View.VISIBLE);
                    }
                }
                if(showDialog){
                    PushPermission.OpenNotificationSetting(mContext, new PushPermission.OnNextLitener() {
                        @Override
                        public void onNext() {
                        }
                    });
                }
            }

        }
    }

    /**
     * An empty action string sends the user to the app detail settings and records
     * permission_autoLaunch; otherwise the given settings action is opened for this package with
     * requestCode. The dialog cannot be dismissed by back or outside touch, so the user must pick
     * a button.
     */
    private void showPermissionDialog(String message,final String permissionAction,final int requestCode){
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.permission_request)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(TextUtils.isEmpty(permissionAction)){
                            SPUtils.get().putBoolean("permission_autoLaunch",true);
                            startActivity(AppUtils.getAppDetailSettingIntent(mContext));
                        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent2 = new Intent(permissionAction);
                            // The package: URI makes the settings screen open on this app's own
                            // entry.
                            intent2.setData(Uri.parse("package:"+getContext().getPackageName()));
                            startActivityForResult(intent2, requestCode);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("DialogPermission","Dialog关闭");
                        // Cancelling counts the same as closing the banner toward the limit of 3
                        // used in initData.
                        SPUtils.get().putInt(mContext.getPackageName(), ++requestPermission_count);
                    }
                })
                .setCancelable(false)
                .show();
    }



    /**
     * 初始化底部导航栏
     */


    private void initNavBars() {
        // Both branches build the bar and select the first (home) tab; the else branch first
        // forces an empty list so a null list or one of any other size yields just the home and
        // mine tabs.
        if (navigationList != null && navigationList.size() == 2) {
            initNavigationBar();
            mOnLLClickListener.onClick(llList.get(0));
        } else {
            navigationList = new ArrayList<>();
            initNavigationBar();
            mOnLLClickListener.onClick(llList.get(0));
        }

    }

    /**
     * Opens the login screen with isLogout set; used when the re-login chain fails.
     */
    private void logout() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogout", true);
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The order matters: setServer and initYZXCall configure the API clients with the stored
     * access token before the door and cat-eye requests below are sent.
     */
    private void initService() {
        CommunityOkHttpRequest.setServer();
        initYZXCall(getContext());
        // keeps the intercom SDK connected while the app is in the background
        AppUtils.startService(getContext(), new Intent(getContext(), TcService.class));
        // Logs the intercom client in with the house's intercom user id and the stored password,
        // only when both a house and a client exist.
        loginJPCall();
        initCacheDoors();
        getCatEyes();


        bindJPush();
    }
    /**
     * 获取用户、管理员或租户所有门禁list，并缓存
     */
    private void initCacheDoors() {
        // The door list is cached in HouseSessionCache for later door screens; the try only guards
        // building and enqueuing the request, since the callbacks run later.
        try {
            SmartEntryApi.getMyEquipment("api/talkbackmobile/house/equipments").enqueue(new com.brirolor.http.Callback<ResultListNew<NewEquipment>>() {
                @Override
                public void onResponse(RequestCall<ResultListNew<NewEquipment>> call, Response<ResultListNew<NewEquipment>> response) {
                    // Stops any loading dialog on both success and failure paths.
                    LoadingUtil.stopLoadingDialog();
                    ResultListNew<NewEquipment> result = response.body();
                    // Utils.isState decides success from the code; a successful but empty list is
                    // logged and leaves the cache untouched.
                    if ((result != null && Utils.isState(result.getCode()))) {
                        List<NewEquipment> datas = result.getData();
                        if (datas != null && datas.size() > 0) {
                            HouseSessionCache.get().setAllDoors(datas);
                            Logger.t(TAG).d("getAllDoors: cache doors size = " + datas.size());
                        } else {
                            Logger.t(TAG).d("getAllDoors: doors is null");
                        }
                    } else if (result != null && !result.isState()) {
                        Logger.t(TAG).d("getAllDoors: " + result.getMessage());
                    } else {
                        Logger.t(TAG).d("getAllDoors: result is null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultListNew<NewEquipment>> call, Throwable t) {
                    LoadingUtil.stopLoadingDialog();
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginJPCall() {
        if (HouseSessionCache.get().getHouse() != null) {
            if (JPClientManager.getInstance().client != null) {
                JPClientManager.getInstance().client.login(HouseSessionCache.get().getHouse().getIntercomUserId(), UserSessionCache.get().getPwd(), null);
            }
        }
    }

    private void initYZXCall(final Context context) {

        String baseUrl = Config.getServerUrl();
        // Both API clients are initialised with the same server URL and current access token, so a
        // token refresh requires calling this again to take effect.
        SmartEntryApi.init(baseUrl, UserSessionCache.get().getAccessToken());
        PrivateApi.initPri(baseUrl, UserSessionCache.get().getAccessToken());
        // Registered here and removed in onDestroyView, so reconnect handling only happens while
        // the view exists.
        UCSManager.setISdkStatusListener(mSdkStatusListener);
        // The SDK setup runs off the main thread; a null house makes getIntercomUserId throw,
        // which lands in the catch and is only logged.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    /** 获取当前住户绑定的UserId与Token, 以便登录sdk */
                    House house = HouseSessionCache.get().getHouse();
                    String userId = house.getIntercomUserId();
                    String token = house.getIntercomToken();

                    /** Account Initialize */
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                        Account account = new Account();
                        account.setAccount(userId);
                        account.setPassWord(token);

                        /** CloudCall初始化 */
                        CloudCallService.initConfig(new Gson().toJson(account));
                        CloudCall.openVideoPreview(context.getApplicationContext(), true);

                        /** CloudCall连接 */
                        CloudCall.connect();
                        // Resets the retry budget and starts mConnectHandler's polling two seconds
                        // later.
                        connectAttempts = 0;
                        mConnectHandler.sendEmptyMessageDelayed(1, 2000);
                        Log.e("CloudCallInit", "new user initSmartEntry: CloudCall.connect()");
                    } else {
                        // Toasting must happen on the UI thread, so it is posted back via
                        // runOnUiThread from this worker thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShort(getResources().getString(R.string.app_err_please_login_again));
                                Log.e("CloudCallInit", "new user e:" + getResources().getString(R.string.app_err_please_login_again));
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CloudCallInit", "new user " + e.getMessage());
                } finally {
                    // Runs on success, on missing credentials and on exceptions alike, so any
                    // loading dialog is always closed.
                    LoadingUtil.stopLoadingDialog();
                }
            }
        }).start();
    }




    /**
     * Rebuilds the bar from the layout each time; called both at start-up and after
     * refreshNavBars.
     */
    private void initNavigationBar() {
        //底部导航栏
        ll_main = (LinearLayout) findView(R.id.ll_main_bottom);
        ll_main.setVisibility(View.VISIBLE);//默认显示底部导航栏
        //各菜单按钮变量
        LinearLayout ll_bottom1 = (LinearLayout) findView(R.id.ll_bottom1);
        LinearLayout ll_bottom2 = (LinearLayout) findView(R.id.ll_bottom2);
        LinearLayout ll_bottom3 = (LinearLayout) findView(R.id.ll_bottom3);
        LinearLayout ll_bottom4 = (LinearLayout) findView(R.id.ll_bottom4);

        // Starts as [bottom1, bottom4]; with two server tabs, bottom2 and bottom3 are inserted at
        // 1 and 2, giving [bottom1, bottom2, bottom3, bottom4].
        llList = new ArrayList<>();
        llList.add(ll_bottom1);
        llList.add(ll_bottom4);
        if (navigationList.size() == 2) {
            llList.add(1, ll_bottom2);
            llList.add(2, ll_bottom3);
            if (ll_bottom2.getVisibility() == View.GONE) {
                ll_bottom2.setVisibility(View.VISIBLE);
            }
            if (ll_bottom3.getVisibility() == View.GONE) {
                ll_bottom3.setVisibility(View.VISIBLE);
            }

        } else {
            ll_bottom2.setVisibility(View.GONE);
            ll_bottom3.setVisibility(View.GONE);
        }

        // Size is always 2 or 4 here; index 0 gets home icons, the last index gets mine icons, and
        // any middle index i reads navigationList.get(i - 1), e.g. i = 2 uses the second server
        // tab.
        if (llList.size() == 2 || llList.size() == 4) {
            for (int i = 0; i < llList.size(); i++) {
                ImageView imageView = (ImageView) llList.get(i).getChildAt(0);
                TextView textView = (TextView) llList.get(i).getChildAt(1);
                Drawable select = null;
                Drawable unselect = null;
                if (i == 0) {
                    select = getDrawable(R.drawable.ic_home_select);
                    unselect = getDrawable(R.drawable.ic_home_unselect);
                    textView.setText(R.string.app_tab_home);
                } else if (i == llList.size() - 1) {
                    select = getDrawable(R.drawable.ic_mine_select);
                    unselect = getDrawable(R.drawable.ic_mine_unselect);
                    textView.setText(R.string.mine);
                } else {

                    // An unknown module string leaves both drawables null, so that tab shows no
                    // icon but still gets its server-supplied name.
                    switch (navigationList.get(i - 1).getModule()) {
                        case "SmartHome":
                            select = getDrawable(R.drawable.ic_smarthome_select);
                            unselect = getDrawable(R.drawable.ic_smarthome_unselect);
                            break;
                        case "CloudParking":
                            select = getDrawable(R.drawable.ic_park_select);
                            unselect = getDrawable(R.drawable.ic_park_unselect);
                            break;
                        case "Tenement":
                            select = getDrawable(R.drawable.ic_tenement_select);
                            unselect = getDrawable(R.drawable.ic_tenement_unselect);
                            break;
                        case "Market":
                            select = getDrawable(R.drawable.ic_market_select);
                            unselect = getDrawable(R.drawable.ic_market_unselect);
                            break;
                        case "DoorLock":
                            select = getDrawable(R.drawable.ic_smartdoor_select);
                            unselect = getDrawable(R.drawable.ic_smartdoor_unselect);
                            break;

                    }

                    textView.setText(navigationList.get(i - 1).getName());
                }
                // The selected drawable is used when the tab container is selected;
                // mOnLLClickListener toggles setSelected, so icons follow the current page without
                // further code.
                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_selected}, select);
                sld.addState(new int[]{}, unselect);
                imageView.setImageDrawable(sld);
            }
        }

        for (int i = 0; i < llList.size(); i++) {
            llList.get(i).setOnClickListener(mOnLLClickListener);
        }
        // Pages are built after the tabs so their counts match: 2 tabs with 2 pages, or 4 with 4.
        initFragment();
        initViewPager();

    }

    private Drawable getDrawable(int id) {
        return getContext().getResources().getDrawable(id);
    }

    private void initFragment() {
        fragments.add(new HomeFragment());

        // Each server tab maps by module to a native page or an H5 page; any unknown module falls
        // back to an H5 page loaded from that tab's own URL.
        for (int i = 0; i < navigationList.size(); i++) {

            if (NavigationTabEnum.DoorLock.getUrl().equals(navigationList.get(i).getModule())) {
                fragments.add(AccessControlFragment.newInstance(true));//门禁
            } else if (NavigationTabEnum.CloudParking.getUrl().equals(navigationList.get(i).getModule())) {
                fragments.add(CPMainFragment.newInstance(true));//停车
            } else if (NavigationTabEnum.SmartHome.getUrl().equals(navigationList.get(i).getModule())) {
                fragments.add(new SmartHomeFragment());//智能家居
            } else if (NavigationTabEnum.Tenenment.getUrl().equals(navigationList.get(i).getModule())) {
                fragments.add(H5Fragment.newInstance(tenementUrl,true));
            } else if (NavigationTabEnum.Market.getUrl().equals(navigationList.get(i).getModule())) {
                fragments.add(H5Fragment.newInstance(marketUrl,true));
            } else {
                Timber.d("initFragment: url");
                fragments.add(H5Fragment.newInstance(navigationList.get(i).getUrl(), true));//其他h5页面
            }

        }

        // Mine is always appended last to match the last tab in llList.
        fragments.add(MineNewFragment.newInstance(false));
    }

    private void initViewPager() {
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        // A new adapter over the shared fragments list is installed on every rebuild.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        // With at most four pages, a limit of 3 keeps every page alive once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages stay resident, so visibility is signalled by calling onPause on the old
                // page and onResume on the new one by hand. The size check covers a rebuild that
                // shrank the list, e.g. currentPageIndex 3 but only 2 pages now.
                if (currentPageIndex < fragments.size()) {
                    fragments.get(currentPageIndex).onPause(); // 调用切换前Fragment的onPause()
                }
                // onResume is only called on pages already attached, to avoid running it on a
                // fragment with no view yet.
                if (fragments.get(i).isAdded()) {
                    fragments.get(i).onResume(); // 调用切换后Fragment的onResume()
                }
                currentPageIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Releases the vibrator and drops the sensor references; called from onDestroyView.
     */
    private void destroyShake() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }

        if (mAccelerometerSensor != null) {
            mAccelerometerSensor = null;

        }

        if (mSensorManager != null) {
            mSensorManager = null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyShake();
        // Drops a pending alias message, including the 60 second retry queued by mAliasCallback.
        mHandler.removeMessages(MSG_SET_ALIAS);
        UCSManager.removeISdkStatusListener(mSdkStatusListener);

    }

    @Override
    public boolean onBackPressedSupport() {

        // Example: a press at t=0 shows the hint; another press at t=1500 ms finishes the
        // activity, while one at t=2500 ms shows the hint again. Returning true consumes the back
        // press in both cases.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            showShort("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            getActivity().finish();
        }
        return true;
    }


    /**
     * 接收菜单修改事件
     *
     * @param msgEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {

        // Action 102 re-fetches the tab list; action 105 switches to the tab whose server name
        // equals msgEvent.name.
        switch (msgEvent.action) {
            case 102://刷新底部导航栏
                refreshNavBars();
                break;
            case 105://通过跳转页面名称动态切换Fragment
                String name = msgEvent.name;
                // Returns early when no server tabs exist, so name-based switching is ignored with
                // only home and mine tabs.
                if (llList == null || llList.size() == 0 || navigationList == null || navigationList.size() == 0) {
                    return;
                }
                Timber.d("deviceEvent: " + name);
                if (TextUtils.isEmpty(name)) {
                    mOnLLClickListener.onClick(llList.get(0));//空时切换到主页
                } else {
                    for (int i = 0; i < navigationList.size(); i++) {
                        if (name.equals(navigationList.get(i).getName())) {
                            // The +1 skips the home tab at llList index 0, e.g. a name matching
                            // navigationList.get(1) selects llList.get(2); a name with no match
                            // changes nothing.
                            mOnLLClickListener.onClick(llList.get(i + 1));
                            Timber.d("deviceEvent: mine");
                            break;
                        }
                    }
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(CommunityEvent event) {
        switch (event.action) {
            case CommunityEventConstant.REFRESH_COMMUNITY:
                // Changing community starts the re-login chain with the stored account and
                // password, ending in refreshNavBars.
                loginToGetToken(UserSessionCache.get().getAccount(), UserSessionCache.get().getPwd());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JPEvent(MsgJPushEvent msgJPushEvent) {
        switch (msgJPushEvent.action) {

            case EventConstant.JPUSH_RESETALIAS:
                // Re-sends alias and tags for the current user through mHandler.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData event) {
        switch (event.eventAction) {
            case EventAction.ACTION_TO_ALARM_INFO_PAGE:
                if (event.data != null) {
                    // The event payload is cast to AlarmJpushData; its getEpNum value is handed to
                    // the alarm list screen.
                    AlarmJpushData alarmJpushData = (AlarmJpushData) (event.data);
                    startActivity(AlarmInfoListActivity.newInstance(getContext(), alarmJpushData.getEpNum(),null));
                }
                break;


        }
    }

    private void refreshNavBars() {
        // Fetches tabs for the user's default community; any other data is ignored and only
        // success with non-null data triggers a rebuild.
        OkHttpRequest.getTabBar(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(), new JsonCallback<com.brirolor.global.entity.ResultListNew<TabBarBean>>() {
            @Override
            public void onBefore(BaseRequest request) {

            }

            @Override
            public void onSuccess(com.brirolor.global.entity.ResultListNew<TabBarBean> response, Call call, okhttp3.Response response2) {
                if (Utils.isState(response.getCode()) && response.getData() != null) {
                    List<TabBarBean> list = response.getData();
                    // The old tab list, pages and tab views are cleared before the new list is
                    // installed, so initNavBars rebuilds from empty; a new list not of size 2 is
                    // then reduced to home and mine only.
                    navigationList.clear();

                    fragments.clear();
                    llList.clear();
                    navigationList = list;
                    initNavBars();
                }

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                Log.d(TAG, "refreshNavBars onError: ");
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Call peer from the launch arguments; cleared after one reDial so a later reconnect does not
     * send it again.
     */
    String callClient = null;
    private ISdkStatusListener mSdkStatusListener = new ISdkStatusListener() {
        @Override
        public void onSdkStatus(UcsReason reason) {
            Log.i("MainPage", "onSdkStatus status = " + reason.getReason());
            int reasonInt = reason.getReason();

            // Case order relies on fall-through: 300109 and 300110 run on into the 300602 log and
            // break, then print the final log; 300108 runs into 300605 and returns, so neither
            // prints the final log.
            switch (reasonInt) {
                //TCP连接失败
                case 300109:
                    Log.i("MainPage", "onSdkStatus: TCP连接失败");
                //正在重新连接
                case 300110:
                    Log.i("MainPage", "onSdkStatus: 重新连接中...");
                //网络异常，断开连接
                case 300602:
                    Log.i("MainPage", "onSdkStatus: 网络异常断开连接");
                    break;
                //重新连接成功
                case 300108:
                    Log.i("MainPage", "onSdkStatus: 重新连接成功");
                    // Only when the call SDK reports connected and a peer is pending, the peer is
                    // told to redial through transparent data.
                    if (CloudCall.isConnected() && !TextUtils.isEmpty(callClient)) {
                        Log.i("MainPage", "reDial");
                        CloudCall.sendTransData(callClient, "reDial", new OnSendTransRequestListener() {
                            @Override
                            public void onSuccess(String s, String s1) {
                                Log.d("MainPage", "notify send trans data success: s: " + s + ", s1: " + s1);
                            }

                            @Override
                            public void onError(int i, String s) {
                            }
                        });
                        callClient = "";

                    }

                case 300605:
                    //网络恢复正常，恢复连接
                    Log.i("MainPage", "onSdkStatus: 网络恢复正常，恢复连接");

                    return;
                default:
                    break;
            }
            Log.i("MainPage", "onSdkStatus: 其余异常状态：" + reason.getReason());

        }
    };


    /**
     * Counts reconnect tries made by mConnectHandler; reset to 0 in initYZXCall before polling
     * starts.
     */
    private int connectAttempts = 0;
    /**
     * Created on the thread that builds the fragment, so its polling runs there even though
     * initYZXCall queues the first message from a worker thread.
     */
    private Handler mConnectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every 2000 ms, while not connected, it calls connect again, up to 6 retries (about
            // 12 seconds); once connected or out of retries it stops re-queuing.
            if (!CloudCall.isConnected() && connectAttempts < 6) {
                connectAttempts++;
                CloudCall.connect();
                mConnectHandler.sendEmptyMessageDelayed(1, 2000);
            }
            return false;
        }
    });

    private View.OnClickListener mOnLLClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tapped tab is selected and made unclickable so tapping it again does nothing;
            // all others are deselected and re-enabled. The loop index doubles as the page index,
            // switched without animation.
            for (int i = 0; i < llList.size(); i++) {
                if (llList.get(i) != v) {
                    llList.get(i).setSelected(false);
                    llList.get(i).setClickable(true);
                } else {
                    v.setSelected(true);
                    v.setClickable(false);
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    };

    /***
     * 获取设备列表，并缓存猫眼
     */
    private void getCatEyes() {
        // Requests the device list and keeps only cat-eye devices in CatEyeCacheUtil.
        final String url = "/smarthome/api/device";
        RestClient.builder().url(url).exitPageAutoCancel(this)
                .callback(new ResultList3CallBack<MachineSet>(MachineSet.class) {
                    @Override
                    public void onSuccess(List<MachineSet> t) {

                        // A null list is treated as empty, so nothing is cached.
                        if (t == null) {
                            t = new ArrayList<>();
                        }
                        for (MachineSet machineSet : t) {
                            List<Machine> data = machineSet.getData();
                            if (data != null) {
                                for (Machine machine : data) {
                                    // Each machine is tagged with its set's type; for a set of
                                    // type "2" the whole set's list is stored, once per machine,
                                    // each time with the same list.
                                    machine.setMachineType(machineSet.getType());

                                    if (machineSet.getType().equals("2")) {
                                        CatEyeCacheUtil.setCatEyeList(machineSet.getData());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        Log.w(TAG, "onFail: " + error);
                    }
                }).build().get();
    }

    private void bindJPush() {
        // Alias and tags are queued right away through mHandler; if the push service is stopped it
        // is resumed as well.
        Log.i("jiguang", "JPush regId:  " + JPushInterface.getRegistrationID(getContext()));
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
        if (JPushInterface.isPushStopped(getContext())) {
            JPushInterface.resumePush(getContext());
            Timber.d("setJPushAlias: resumePush");
        }
    }

    /*
   先得到默认小区
   重新获取token
   更新小区的id
   重新设置别名
   */
    private void loginToGetToken(final String username, final String pwd) {

        // Step one of the chain: on HTTP 200 with a non-empty token the token and expiry are
        // stored and getUserinfo follows; any other outcome shows a toast and calls logout.
        OkHttpRequest.getAccessToken(this, username, pwd, new JsonCallback<AccessToken>() {
            @Override
            public void onBefore(BaseRequest request) {
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(AccessToken response, Call call, okhttp3.Response response2) {
                if (response2.code() == 200) {
                    if (response != null && !TextUtils.isEmpty(response.getAccess_token())) {
                        // The loading dialog shown in onBefore is closed here, before the later
                        // steps of the chain run.
                        LoadingUtil.stopLoadingDialog();
                        UserSessionCache.get().setAccessToken(response.getAccess_token());
                        UserSessionCache.get().setTokenExpiresTime(response.getExpires_in());
                        getUserinfo(username, pwd);
                        Log.i("MainPage", "切换小区后重新获取token成功");
                    } else {
                        LoadingUtil.stopLoadingDialog();
                        UnitedToast.showText(getContext(), "服务器数据异常!", Toast.LENGTH_LONG);
                        logout();
                    }
                } else {
                    LoadingUtil.stopLoadingDialog();
                    UnitedToast.showText(getContext(), "服务器数据异常!", Toast.LENGTH_LONG);
                    logout();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                UnitedToast.showText(getContext(), e.getMessage(), Toast.LENGTH_LONG);
                logout();
            }
        });
    }

    private void getUserinfo(final String username, final String pwd) {
        OkHttpRequest.getUserInfo(new JsonCallback<ResultObjNew<UserInfoNew>>() {
            @Override
            public void onSuccess(ResultObjNew<UserInfoNew> response, Call call, okhttp3.Response response2) {
                // Stores the user, account and password, and copies the default community into
                // HouseSessionCache when present; a non-success code or null data shows the server
                // message and calls logout instead of continuing.
                if (Utils.isState(response.getCode()) && response.getData() != null) {
                    UserInfoNew data = response.getData();
                    UserSessionCache.get().setUserInfoNew(data);
                    UserSessionCache.get().setAccount(username);
                    UserSessionCache.get().setPwd(pwd);
                    if (data.getDefaultCommunity() != null) {
                        MyDefaultCommunity myCommunity = new MyDefaultCommunity();
                        myCommunity.setId(data.getDefaultCommunity().getId());
                        myCommunity.setName(data.getDefaultCommunity().getName());
                        myCommunity.setAddress(data.getDefaultCommunity().getAddress());
                        myCommunity.setAreaId(data.getDefaultCommunity().getAreaId());
                        myCommunity.setTell(data.getDefaultCommunity().getTel());
                        HouseSessionCache.get().setMyCommunity(myCommunity);
                        HouseSessionCache.get().setKeyUid(data.getDefaultCommunity().getId());
                    }
                    getHouseInfo();
                } else {
                    UnitedToast.showText(getContext(), response.getMessage(), Toast.LENGTH_LONG);
                    LoadingUtil.stopLoadingDialog();
                    logout();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                UnitedToast.showText(getContext(), e.getMessage(), Toast.LENGTH_LONG);
                logout();
            }
        });
    }

    private void getHouseInfo() {
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onSuccess(ResultObjNew<House> response, Call call, okhttp3.Response response2) {
                if (Utils.isState(response.getCode()) && response.getData() != null) {
                    House data = response.getData();
                    // Hands the refreshed token, house and default community id, along with server
                    // URL and credentials, to the house session cache.
                    HouseSessionCache.get().loginPriSuccessful(new HouseAndRoom(UserSessionCache.get().getAccessToken(), data,
                            UserSessionCache.get().getUserInfoNew().getDefaultCommunityId()), Config.getServerUrl(),
                            UserSessionCache.get().getAccount(), UserSessionCache.get().getPwd());

                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<House> response, Exception e) {
                super.onAfter(response, e);
                // The next step is started from onAfter rather than inside the success check, so a
                // non-success code here does not stop the chain.
                loginO2O();
            }
        });
    }

    private void loginO2O() {
        OkHttpRequest.loginO2O(new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onSuccess(ResultObj<UserInfo> response, Call call, okhttp3.Response response2) {
                // On success the O2O user is stored and its community id forced to the current
                // default community id.
                if (Utils.isState(response.getResultCode()) && response.getData() != null) {
                    UserInfo data = response.getData();
                    UserSessionCache.get().setUserInfo(data);
                    UserSessionCache.get().getUserInfo().setComId(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId());
                    UserSessionCache.get().setIdnName(response.getIdnName());
                    Log.i("MainPage", "登录o2o成功！");
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObj<UserInfo> response, Exception e) {
                // Continues to getMyCommunity from onAfter, outside the success check.
                getMyCommunity();
            }
        });
    }

    private void getMyCommunity() {
        OkHttpRequest.getMyCommunity(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(), new JsonCallback<ResultObjNew<CommunityBean>>() {
            @Override
            public void onSuccess(ResultObjNew<CommunityBean> response, Call call, okhttp3.Response response2) {
                if (Utils.isState(response.getCode()) && response.getData() != null) {
                    CommunityBean data = response.getData();
                    UserSessionCache.get().setCommunityInfo(data);
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<CommunityBean> response, Exception e) {
                super.onAfter(response, e);
                // Last step of the chain: reloads the tab list for the new community and posts
                // REFRESH_FUNCTION so other screens can refresh.
                refreshNavBars();
                EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_FUNCTION));//告诉首页切换小区成功了

            }
        });
    }

    /**
     * Static with weak references so delayed alias messages (up to 60 seconds) do not keep the
     * fragment alive; if either referent is gone the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MainFragment> mWeakReference;
        private final WeakReference<TagAliasCallback> mCallback;

        public MyHandler(MainFragment fragment, TagAliasCallback callback) {
            mWeakReference = new WeakReference<>(fragment);
            mCallback = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainFragment fragment = mWeakReference.get();
            TagAliasCallback callback = mCallback.get();
            // The callback is only checked for null here; it is not passed to the push calls
            // below.
            if (fragment == null || callback == null) {
                Timber.d("handleMessage: null");
                return;
            }

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    if (fragment.getContext() != null) {
                        Timber.d("Set alias in handler.");
                        // Tags are the ids of every community the user is bound to and the alias
                        // is the user id, both taken from the cached UserInfoNew.
                        Set<String> stringSet = new HashSet<>();
                        String alias = UserSessionCache.get().getUserInfoNew().getId();
                        List<BindCommunities> list = UserSessionCache.get().getUserInfoNew().getCommunities();
                        for (int i = 0; i < list.size(); i++) {
                            stringSet.add(list.get(i).getId());
                        }
                        // Both calls use sequence 0 and the static mContext rather than the
                        // fragment's own context.
                        JPushInterface.setTags(mContext, 0, stringSet);
                        //set alias
                        JPushInterface.setAlias(mContext, 0, alias);
                    }
                    break;
                default:
                    Timber.d("Unhandled msg - " + msg.what);
            }
        }
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // On 6002 the same alias message is retried after 1000 * 60 = 60000 ms; other non-zero
            // codes are only logged.
            switch (code) {
                case 0:
                    Timber.i("Set tag and alias success");
                    break;
                case 6002:
                    Timber.i("Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS), 1000 * 60);
                    break;
                default:
                    Timber.e("Failed with errorCode = " + code);
                    break;
            }
        }
    };
    /**
     * Declared after mAliasCallback on purpose: instance fields initialise in source order, so the
     * callback is already set when the handler is built.
     */
    private final Handler mHandler = new MainFragment.MyHandler(this, mAliasCallback);

    @Override
    protected boolean useEventBus() {
        // Turns on EventBus registration for the @Subscribe methods above.
        return true;
    }
    /**
     * Index of the page last reported by onPageSelected; starts at the home page.
     */
    int currentPageIndex = 0;
    /**
     * Both H5 URLs are built once when the fragment is created, from the H5 base URL in Config;
     * initFragment uses them for the Tenement and Market tabs.
     */
    private String tenementUrl = Config.getH5Url() + "/view/property/property.html?a=1";
    private String marketUrl = Config.getH5Url() + "/view/product/product.html?plid=122";

}
