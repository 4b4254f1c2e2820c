/*
 * Shows the stored call-record list in two tabs (all calls and missed calls) and handles an
 * intercom call notification that opened the screen. Presenter callbacks fill the list, while the
 * intent extras give the door client, conference, title, time and ring window. initData creates
 * the handler that the retry task and delayed messages use, then initCallSDK registers SDK
 * listeners and starts connecting. A later reconnect, remote hangup or exhausted retries can show
 * the unlock/monitor dialog and insert a missed-call row. The community's intercom scheme decides
 * whether an outgoing call goes through CloudCall or the JPClientManager client.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirolor.call.Account;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.global.Config;
import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.AppManager;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.ucloud.juphone.event.JPCallEvent;
import com.brirolor.ucloud.juphone.manage.JCRoom;
import com.brirolor.ucloud.juphone.manage.JPCallManager;
import com.brirolor.ucloud.juphone.manage.JPClientManager;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.CallRecordAdapter;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.CallRecordInterface;
import com.welmelor.app.mvp.presenter.CallRecordPresenter;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.TitleBar;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ISdkStatusListener;
import com.yzxtcp.listener.OnRecvTransUCSListener;
import com.yzxtcp.listener.OnSendTransRequestListener;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话记录
 */
public class CallRecordActivity extends BaseMvpProjectActivity<CallRecordInterface, CallRecordPresenter>
        implements CallRecordInterface {
    private TabLayout tab;
    private LinearLayout layout_empty;
    private TextView tv_tip;
    private ListView mListView;
    /**
     * Set when a call is requested and connection is still pending; cleared once the call view
     * opens or the JP login event has been handled.
     */
    boolean isCall;
    private CallRecordAdapter mAdapter;
    /**
     * Door client id from the notification extras or from a SHOW_OP_DIALOG event; used as call
     * target, unlock target and record field.
     */
    private String callClient;
    private String conferenceId;
    private String title;
    private String time;
    private String intentTime;
    private boolean isOffline;
    /**
     * Ring window in seconds from the notification; 0 means the extra was absent, which turns off
     * the window checks in initData and the retry task.
     */
    private int durationTime;
    /**
     * Seconds between the notification time and activity start, computed once in initBundle and
     * not refreshed later.
     */
    private int durationSecond;
    private final static int INITJUPHONE = 10;

    private ISdkStatusListener mSdkStatusListener = new ISdkStatusListener() {
        @Override
        public void onSdkStatus(UcsReason ucsReason) {
            Log.i("yueqih", "onSdkStatus status = " + ucsReason.getReason());
            switch (ucsReason.getReason()) {
                //对讲重新连接成功，未超时则通知对方重拨
                case 300108:
                    Log.i("yueqih", "onSdkStatus: 重新连接成功");
                    // isOffline and callClient come from the notification extras, so a screen
                    // opened without a pending offline call only logs here.
                    if (CloudCall.isConnected() && isOffline && callClient != null) {
                        if (durationSecond < durationTime) {
                            CloudCall.sendTransData(callClient, "reDial", new OnSendTransRequestListener() {
                                @Override
                                public void onSuccess(String s, String s1) {
                                    Log.d("yueqih", "notify send trans data success: s: " + s + ", s1: " + s1);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    // If the door cannot be asked to redial, the user gets the
                                    // callback dialog and the call is stored as missed.
                                    showDialog(null, null);
                                    insertRecord();
                                    Log.d("yueqih", "notify send trans data onError: " + i + " / " + s);
                                }
                            });
                        }
                        mHandler.removeCallbacks(task);
                        LoadingUtil.stopLoadingDialog();

                    }
                    Log.i("yueqih", "onSdkStatus: 网络恢复正常，恢复连接");
                    return;
                case 300605:
                    Log.i("yueqih", "onSdkStatus: 网络恢复正常，恢复连接");
                    return;
                // These three cases have no break, so 300109 also logs the next two messages and
                // 300110 also logs the 300602 message.
                case 300109:
                    Log.i("yueqih", "onSdkStatus: TCP连接失败");
                case 300110:
                    Log.i("yueqih", "onSdkStatus: 重新连接中...");
                case 300602:
                    Log.i("yueqih", "onSdkStatus: 网络异常断开连接");
                    break;

            }
            // Reached by the fall-through cases and any unlisted status; the reconnect and
            // recovery cases return before this line.
            Log.i("yueqih", "onSdkStatus: 其余异常状态：" + ucsReason.getReason());
        }


    };
    private OnRecvTransUCSListener mTransUCSListener = new OnRecvTransUCSListener() {
        @Override
        public void onRecvTranslate(String s, String s1, String s2, String s3) {

            Log.d("yueqih", "onRecvTranslate: " + s + ", " + s1);
            if ("hangup".equals(s1)) {          //远程挂断通知
                Log.d("yueqih", "hangup equals: " + s1);
                // runOnUiThread makes sure the dialog is built on the main thread whatever thread
                // delivers the callback.
                CallRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(null, null);
                        insertRecord();


                    }
                });
            }
        }

    };
    /**
     * Reconnect loop posted every 2 s: it re-posts itself first, so only removeCallbacks stops it.
     * Starting from retryCount 0 it calls connect on runs one to five and gives up on the sixth,
     * about 12 s after the first post. A connected SDK with no pending call still takes the else
     * branch and counts toward the limit.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 2000);
            if (CloudCall.isConnected() && isCall) {
                turnToCallView();
            } else {
                if (retryCount == 5) {

                    mHandler.removeCallbacks(task);
                    LoadingUtil.stopLoadingDialog();
                    if (isCall || (isOffline && callClient != null)) {
                        ToastUtil.showShort(getContext(), "对讲服务链接失败，请重试");
                    }
                    // With a ring window present, giving up also offers the callback dialog and
                    // records the call as missed.
                    if (durationTime != 0) {

                        showDialog(null, null);
                        insertRecord();


                    }
                    return;
                }
                retryCount++;
                CloudCall.connect();

            }
        }
    };

    @Override
    protected CallRecordPresenter createMyPresenter() {
        return new CallRecordPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_call_record;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.main_record);
        title_bar.setBgColor(getResources().getColor(R.color.themeColor));
        title_bar.setOnLeftIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlerPage();
            }
        });
        tab = findViewById(R.id.tab);
        TabLayout.Tab tab1 = tab.newTab();
        TabLayout.Tab tab2 = tab.newTab();
        tab.addTab(tab1.setText("全部通话"));
        tab.addTab(tab2.setText("未接来电"));
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == tab1) {
                    mPresenter.getAllRecords();

                } else {
                    mPresenter.getMissedRecords();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        layout_empty = findViewById(R.id.layout_empty);
        tv_tip = layout_empty.findViewById(R.id.tv_tip);
        mListView = findViewById(R.id.list_call_record);
        mAdapter = new CallRecordAdapter();
        mListView.setAdapter(mAdapter);
        tab1.select();
        initBundle();
        initData();

    }

    private void initData() {
        mPresenter.getAllRecords();
        // The handler is created before initCallSDK because that method and the retry task post to
        // it.
        mHandler = new BaseActivity.MyHandler(this);
        initCallSDK();
        // Stops unless a notification supplied a client and the call is past its window: window 60
        // with age 30 returns, window 0 or age 90 continues.
        if (callClient == null || (durationTime != 0 && durationSecond <= durationTime)) {
            return;
        }
        Log.d(TAG, "initData: " + time);
        Date date = TimeUtil.stringToyyyy_MM_dd_HH_mm_ss(time);
        // The if has no braces, so only the dialog depends on the 12-hour limit (43,200,000 ms);
        // insertRecord runs for every notification that passes the guard.
        if (date != null && System.currentTimeMillis() - date.getTime() <= 12 * 60 * 60 * 1000)
            showDialog(null, null);
        insertRecord();


    }

    private void initBundle() {
        if (getIntent().getExtras() != null) {
            callClient = getIntent().getStringExtra("notify_cloudcall_data");
            conferenceId = getIntent().getStringExtra("notify_cloudcall_conference_id");
            title = getIntent().getStringExtra("notify_cloudcall_title");
            intentTime = getIntent().getStringExtra("notify_cloudcall_time");
            // Turns a "yyyy-MM-ddTHH:mm:ss..." value into "yyyy-MM-dd HH:mm:ss" by keeping the
            // first 19 characters; an extra that is missing or shorter than 19 characters throws
            // here.
            time = intentTime.replace("T", " ").substring(0, 19);
            isOffline = getIntent().getBooleanExtra("notify_cloudcall_offline", false);
            durationTime = getIntent().getIntExtra("notify_cloudcall_duration", 0);
            JSONObject timeJson = TimeUtil.getDistanceTime(time, com.brirolor.global.util.TimeUtil.getCurrentTime());
            try {
                // Only JSONException is caught; a non-numeric "seconds" value would throw
                // NumberFormatException from parseInt.
                String seconds = timeJson.getString("seconds");
                if (seconds != null) {
                    durationSecond = Integer.parseInt(seconds);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts connect attempts made by task; reset to 0 each time the loop is started.
     */
    private int retryCount = 0;

    private void initCallSDK() {
        UCSManager.setISdkStatusListener(mSdkStatusListener);
        UCSManager.setOnRecvTransUCSListener(mTransUCSListener);
        // A stack of one or fewer means this screen was opened on its own, so the API clients are
        // set up here with the cached server URL and access token.
        if (AppManager.getInstance().getStackSize() <= 1) {
            String serverUrl = Config.getServerUrl();
            SmartEntryApi.init(serverUrl, UserSessionCache.get().getAccessToken());
            PrivateApi.initPri(serverUrl, UserSessionCache.get().getAccessToken());
            OkHttpRequest.setServer();
        }
        // The intercom user id and token of the cached house become the JSON account handed to
        // CloudCallService before the retry loop starts connecting.
        if (!CloudCall.isConnected()) {
            House house = HouseSessionCache.get().getHouse();
            String intercomUserId = house.getIntercomUserId();
            String intercomToken = house.getIntercomToken();
            Account account = new Account();
            account.setAccount(intercomUserId);
            account.setPassWord(intercomToken);
            String json = new Gson().toJson(account);
            CloudCallService.initConfig(json);


            CloudCall.openVideoPreview(getApplicationContext(), true);
            retryCount = 0;
            LoadingUtil.showLoadingDialog(this, false);
            mHandler.postDelayed(task, 2000);
        }

        if (JPClientManager.getInstance().client == null) {
            // The delayed INITJUPHONE message reaches handleMessage, which runs initJuPhone on the
            // handler's thread after 1 s.
            mHandler.sendEmptyMessageDelayed(INITJUPHONE, 1000);
        }
    }

    private void initJuPhone() {
        // The client is initialised only with a non-empty app key, but login is still tried;
        // loginJPCall quietly returns while the house or client is missing.
        if (UserSessionCache.get().getJuPhoneConfig().getAppKey() != null && !TextUtils.isEmpty(UserSessionCache.get().getJuPhoneConfig().getAppKey())) {
            JPClientManager.getInstance().initialize(this);
        }
        loginJPCall();
    }

    private void loginJPCall() {
        if (HouseSessionCache.get().getHouse() == null) {
            return;
        }
        if (JPClientManager.getInstance().client == null) {
            return;
        }
        JPClientManager.getInstance().client.login(HouseSessionCache.get().getHouse().getIntercomUserId(), UserSessionCache.get().getPwd(), null);
    }

    /**
     * type 1 selects the "all calls" wording of the empty tip and any other value the "missed
     * calls" wording.
     */
    private void showEmpty(boolean isEmpty, int type) {
        if (isEmpty) {
            tv_tip.setText(String.format(getResources().getString(R.string.empty_tips), type == 1 ? "全部通话" : "未接来电"));
            mListView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAllRecord(List<CallRecord> list) {
        // An empty result only hides the list and leaves the adapter's earlier rows in place.
        if (list != null && list.size() > 0) {
            showEmpty(false, 1);
            mAdapter.setItem(this, list);
        } else {
            showEmpty(true, 1);
        }
    }

    @Override
    public void showMIssRecord(List<CallRecord> list) {
        if (list != null && list.size() > 0) {
            showEmpty(false, 2);
        } else {
            showEmpty(true, 2);
        }
        // Unlike showAllRecord, the list is passed to the adapter even when it is empty or null.
        mAdapter.setItem(this, list);
    }

    @Override
    public String getStrById(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    @Override
    public void turnToCall() {

        toCallVideo();
    }

    private void toCallVideo() {
        // isCall is set first so that the retry task and the LOGIN_SUCCESS handler know a call is
        // waiting; a scheme other than 0 or 1 only sets this flag.
        isCall = true;
        Log.v("------ : ", " connected : " + CloudCall.isConnected());
        if (UserSessionCache.get().getCommunityInfo().getIntercomScheme() == 0) {
            // When CloudCall is offline the call is not placed now; task opens the call view once
            // a connection appears.
            if (!CloudCall.isConnected()) {
                showShort(R.string.cloudcall_isConnecting);
                retryCount = 0;
                mHandler.postDelayed(task, 2000);
                return;
            }
            turnToCallView();
        } else if (UserSessionCache.get().getCommunityInfo().getIntercomScheme() == 1) {

            // A missing client or state 0 retries initialisation and login after 1 s, and state 3
            // places the call. Every other state only shows the account message.
            if (JPClientManager.getInstance().client == null || JPClientManager.getInstance().client.getState() == 0) {
                showShort(R.string.cloudcall_isConnecting);
                mHandler.sendEmptyMessageDelayed(INITJUPHONE, 1000);
            } else if (JPClientManager.getInstance().client.getState() == 3) {
                juphoneCall();
            } else {
                showShort("对讲账号异常,请重新登录应用");
                return;
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case INITJUPHONE: {
                initJuPhone();
                break;
            }
        }
    }

    private void turnToCallView() {
        // Clearing isCall and removing task stop the retry loop from opening the call view again.
        isCall = false;
        Intent intent = new Intent(getContext(), com.brirolor.smartentry.activity.CallVideoActivity.class);
        intent.putExtra("is_call_out", true);
        intent.putExtra("call_client", callClient);
        startActivity(intent);
        mHandler.removeCallbacks(task);
    }

    public void showDialog(String time, String title) {
        final CommonDialog dialog = new CommonDialog(this);
        if (!TextUtils.isEmpty(time)) {
            dialog.setMessage(getString(R.string.callRecord_dialog_msg) + " " + time);
        } else {

            // With no time argument the message is built from the notification's title and time
            // fields.
            dialog.setMessage(String.format(getString(R.string.callRecord_dialog_msg_callback), this.title, this.time));
        }
        dialog.setConfirmClickListener(getString(R.string.callRecord_dialog_unlock), new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                // Unlock goes to the current callClient, which deviceEvent may have replaced just
                // before opening the dialog.
                mPresenter.unlock(callClient);
            }
        });
        dialog.setCancelClickListener(getString(R.string.callRecord_dialog_monitor), new CommonDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
                mPresenter.getMyCommunity();
            }
        });
        dialog.show();
        dialog.setBtn_textColor(getColor(R.color.themeColor), R.id.btn_dialog_cancel);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {
        if (msgEvent.action == EventConstant.SHOW_OP_DIALOG) {
            // callClient is replaced before the dialog opens so its unlock button targets the
            // device named in the event.
            callClient = msgEvent.client;
            showDialog(msgEvent.name, null);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here so it follows the same path as the title bar's back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handlerPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handlerPage() {
        // With other screens below, finishing is enough; as the only screen, all activities are
        // finished and SplashActivity is started in a new task.
        if (AppManager.getInstance().getStackSize() > 1) {
            finish();
            return;
        }
        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(JPCallEvent msgEvent) {
        switch (msgEvent.getEventType()) {
            case LOGIN_SUCCESS:
                // A pending call is placed as soon as login succeeds; isCall is cleared either way
                // so a later login does not dial.
                if (isCall) {
                    juphoneCall();
                }
                isCall = false;
                break;
        }


    }

    @Override
    protected boolean isHideStatusBar() {
        return true;
    }

    /**
     * Stores the notified call as an incoming video call for the current user. Each call inserts a
     * new row; nothing here checks for an existing record with the same time and client.
     */
    private void insertRecord() {
        CallRecord record = new CallRecord();
        Log.i("yueqih", "push record:" + intentTime);
        // Uses the raw intent time, not the trimmed time field, as input to switchCreateTime.
        record.setStart_time(TimeUtil.switchCreateTime(intentTime));
        record.setCallOut(false);
        record.setDoor_name(title);
        record.setUid(UserSessionCache.get().getUserInfoNew().getId());
        record.setDoor_client(callClient);
        record.setVideo(true);
        Log.i("yueqih", "push record:" + record.getStart_time());
        SQLiteBasics.get().insert(record);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the two listeners that initCallSDK registered.
        UCSManager.removeOnRecvTransUCSListener(mTransUCSListener);
        UCSManager.removeISdkStatusListener(mSdkStatusListener);
    }

    private void juphoneCall() {
        // With no conference id the client is dialled directly with the video flag set; otherwise
        // the room named by the client and conference id is joined.
        if (TextUtils.isEmpty(conferenceId)) {
            JPCallManager.getInstance().mCall.call(callClient, true, null);

        } else {
            JCRoom.Companion.get().join(callClient, conferenceId);
        }
    }
}
