/*
 * Runs the launch screen: it fetches the private cloud server list, checks for an app update, and
 * then either logs in with stored credentials or sends the user to LoginActivity. Each network
 * step starts the next one from its callback, so the calls form one strict chain: server list,
 * update check, access token, JuPhone config, user info, house, O2O login, community, tab bar, and
 * finally MainActivity. Later steps read values that earlier steps wrote into UserSessionCache and
 * HouseSessionCache, so the order cannot be changed freely. The update dialog and the download
 * receiver share the progress widgets and fileInfo fields. DownloadService reports progress
 * through local broadcasts that drive the dialog.
 */
package com.welmelor.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brirolor.global.Config;
import com.brirolor.global.Constants;
import com.brirolor.global.entity.CommunityBean;
import com.brirolor.global.entity.JuPhoneBean;
import com.brirolor.global.entity.PrivateCloudServerBean;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.global.util.Utils;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.MyDefaultCommunity;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.ucloud.juphone.manage.JPClientManager;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.FileInfo;
import com.welmelor.app.entity.TabBarBean;
import com.welmelor.app.entity.Update;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.page.main.MainActivity;
import com.welmelor.app.service.DownloadService;
import com.welmelor.app.utils.NetWorkUtil;
import com.zty.utils.TimeUtil;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {
    /**
     * Set in initView and passed, with 1000 or 2000 ms, to TimeUtil.getDelayDifference, whose
     * result is the Handler delay before LoginActivity opens.
     */
    private long mCreateTime;
    /**
     * Receives DownloadService broadcasts through LocalBroadcastManager. It uses progressBar,
     * proText, ib_update and ib_cancel, which are assigned only in showUpdateDialog, so it relies
     * on the dialog having started the download.
     */
    private BroadcastReceiver mDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "finished" is a percentage, 0 if absent; 42 shows "42%" on the bar and label.
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                int finished = intent.getIntExtra("finished", 0);
                progressBar.setProgress(finished);
                proText.setText(new StringBuffer().append(finished).append("%"));
                // At exactly 100 the installer is opened. From then on the update button reopens
                // the installer instead of starting a second download.
                if (finished == 100) {
                    getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                    ib_update.setClickable(true);
                    if (ib_cancel != null) {
                        ib_cancel.setClickable(true);
                    }
                    ib_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                        }
                    });
                }
            } else if ("ACTION_FINISHED".equals(intent
                    .getAction())) {
                // The finished broadcast carries the FileInfo that was sent to the service; its
                // file name goes into the "下载完成" (download finished) toast.
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                showToast(fileInfo.getFileName() + "下载完成");
            } else if ("ACTION_FAILED".equals(intent.getAction())) {
                // On failure the update button becomes visible again and cancel is re-enabled, so
                // the user can retry with the same fileInfo or skip the update.
                showToast("下载失败");
                ib_update.setVisibility(View.VISIBLE);
                ib_cancel.setClickable(true);
            }
        }
    };

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE//存储空间
    };




    private Activity activity;
    private Context context;
    /**
     * Stays null unless getTabBar succeeds; its onAfter turns it into JSON for MainActivity.
     */
    private List<TabBarBean> tablist = null;
    /**
     * Built in getAppUpdate only when the server reports a newer version: id 0, the server's file
     * path, and the name "TC_WelmeLor.apk". The update button passes it to DownloadService.
     */
    private FileInfo fileInfo;
    /**
     * These four widgets belong to the update dialog and are null until showUpdateDialog assigns
     * them.
     */
    private TextView proText;
    private ProgressBar progressBar;
    private ImageButton ib_update;
    private ImageButton ib_cancel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        mCreateTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Without the "agree_policy" flag the update check and auto login are skipped and
     * LoginActivity opens after the delay.
     */
    @Override
    protected void initData() {
        activity = this;
        context = this;
        // Called before any request in this class is issued.
        OkHttpRequest.setServer();
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Registered before any download can start and removed in onDestroy.
        registerDownloadReceiver();
        if(SPUtils.get().getBoolean("agree_policy")) {
            getPrivateCloudServerUrl();
        }else{
            startToLigin();
        }
    }

    @Override
    protected void onXmlClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this activity is not the task root and was launched from the launcher's MAIN intent,
        // it finishes at once, so tapping the icon brings back the existing task instead of a
        // second splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }



    /**
     * The list is stored only when it parses to a non-empty list. Continuing from onAfter instead
     * of onSuccess makes the update check run whether or not the list was stored.
     */
    private void getPrivateCloudServerUrl(){
        OkHttpRequest.getPrivateCloudServerUrl(new JsonCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray, Call call, Response response) {
                List<PrivateCloudServerBean> list = JSONObject.parseArray(jsonArray.toString(), PrivateCloudServerBean.class);
                if (Utils.isListNotNull(list)){
                    UserSessionCache.get().setPrivateCloudServerUrl(list);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(JSONArray jsonArray, Exception e) {
                super.onAfter(jsonArray, e);
                //检查app版本更新
                    getAppUpdate();
            }
        });

    }

    /**
     * Decision trace for current version 12 and server version 13. If the update is forced, the
     * dialog has no cancel button. If not forced and Utils.isFirstLogin() is true, the dialog
     * shows unless "reject_update" already holds 13, in which case login continues. If not forced
     * and isFirstLogin() is false, login continues without a dialog. A server version of 12 or
     * less, a failing code or null data also go straight to getLoginToken.
     */
    private void getAppUpdate() {
        String packageName = getApplication().getPackageName();
        // AppUtils.getVersionCode returns text, so a non-numeric value would throw
        // NumberFormatException here.
        final int currentVersionCode = Integer.parseInt(AppUtils.getVersionCode(this));
        OkHttpRequest.getAppUpdateInfo(packageName, new JsonCallback<ResultObjNew<Update>>() {
            @Override
            public void onSuccess(ResultObjNew<Update> update, Call call, Response response) {
                if (com.welmelor.app.utils.Utils.isState(update.getCode()) && update.getData() != null) {
                    Update _update = update.getData();
                    if (currentVersionCode < _update.getVersionCode()) {
                        fileInfo = new FileInfo(0, String.valueOf(_update.getFilePath()), "TC_WelmeLor.apk", 0, 0);
                        // The newer version code is saved whether or not the dialog ends up being
                        // shown.
                        saveUpdateCode(String.valueOf(_update.getVersionCode()));
                        if (!_update.isForced() && com.welmelor.app.utils.Utils.isFirstLogin()) {
                            int rejectUpdateCode = SPUtils.get().getInt("reject_update");
                            if (_update.getVersionCode() != rejectUpdateCode) {
                                showUpdateDialog(false, _update.getNote(), _update.getVersionName(), _update.getVersionCode());
                            } else {
                                getLoginToken();
                            }
                        } else {
                            if (_update.isForced())
                                showUpdateDialog(true, _update.getNote(), _update.getVersionName(), _update.getVersionCode());
                            else
                                getLoginToken();
                        }
                    } else {
                        getLoginToken();
                    }
                } else {
                    getLoginToken();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getLoginToken();
            }
        });
    }

    private String saveUpdateCode(String updateCode) {
        SPUtils.get().putString("updateVersionCode", updateCode);
        return updateCode;
    }

    /**
     * show() comes before setContentView so the custom layout replaces the dialog's default
     * content. setCancelable(false) means only the two buttons can close it, and a forced update
     * hides cancel entirely.
     */
    public void showUpdateDialog(boolean forced, String content, String versionName, final int versionCode) {

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.new_update_dialog);
        // An empty BitmapDrawable replaces the default window background so only the layout's own
        // drawing shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) window.findViewById(R.id.progress);
        progressBar.setMax(100);
        proText = (TextView) window.findViewById(R.id.pro_text);
        final RelativeLayout rl_progress = (RelativeLayout) window.findViewById(R.id.rl_progress);
        if (content != null)
            tv_content.setText(content);

        // The title keeps the version name only up to its first underscore, so "2.3.1_beta"
        // becomes "2.3.1". A name without an underscore is used whole.
        int underscoreIndex = versionName.indexOf("_");
        tv_dialog_title.setText(String.format(mContext.getString(R.string.update_version), underscoreIndex >= 0 ? versionName.substring(0, underscoreIndex) : versionName));

        ib_update = (ImageButton) window.findViewById(R.id.ib_update);
        ib_cancel = (ImageButton) window.findViewById(R.id.ib_cancel);
        if (forced) {
            ib_cancel.setVisibility(View.GONE);
        }
        dlg.setCancelable(false);
        // Starting the download hides this button and disables cancel until the receiver
        // re-enables them at 100% or on failure.
        ib_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_update.setVisibility(View.INVISIBLE);
                ib_cancel.setClickable(false);
                rl_progress.setVisibility(View.VISIBLE);
                Intent intent = new Intent(SplashActivity.this, DownloadService.class);
                intent.setAction("ACTION_START");
                intent.putExtra("fileinfo", fileInfo);
                AppUtils.startService(SplashActivity.this, intent);
            }
        });
        // Cancelling continues the login. It stores this version code as "reject_update", which
        // suppresses later non-forced prompts for the same version.
        ib_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                getLoginToken();
                SPUtils.get().putInt("reject_update", versionCode);
            }
        });
    }

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISHED");
        filter.addAction("ACTION_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(mDownReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (mDownReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownReceiver);
    }


    /**
     * Both stored account and password must be non-empty to attempt auto login. Without a network
     * the user gets a toast and LoginActivity. Missing credentials open LoginActivity after a
     * delay based on 2000 ms instead of 1000.
     */
    private void getLoginToken() {
        final String username = UserSessionCache.get().getAccount();
        final String password = UserSessionCache.get().getPwd();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (!NetWorkUtil.isNetworkAvailable(context)) {
                UnitedToast.showText(context, R.string.alert_no_network_title, 2);
                startToLigin();
            } else {
                loginToGetToken(username, password);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }
            }, TimeUtil.getDelayDifference(mCreateTime, 2000));

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
    }

    /**
     * 第一步：获取accessToken
     */
    private void loginToGetToken(final String phoneNumber, final String password) {
        //获取密钥
        OkHttpRequest.getAccessToken(this, phoneNumber, password, new JsonCallback<AccessToken>() {
            // The progress dialog opened here is hidden on each failure path and finally in
            // getTabBar's onAfter.
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(AccessToken accessToken, Call call, Response response) {

                // Success needs both HTTP 200 and a non-empty token. The token and its expiry go
                // into UserSessionCache for the requests that follow. Any other outcome shows
                // "服务器数据异常!" (server data error) and returns to login.
                if (response.code() == 200) {
                    if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccess_token())) {
                        hideProgressDialog();
                        UserSessionCache.get().setAccessToken(accessToken.getAccess_token());
                        UserSessionCache.get().setTokenExpiresTime(accessToken.getExpires_in());
                        getJuPhoneConfig(phoneNumber, password);
                    } else {
                        hideProgressDialog();
                        UnitedToast.showText(activity, "服务器数据异常!", Toast.LENGTH_LONG);
                        startToLigin();
                    }
                } else {
                    hideProgressDialog();
                    UnitedToast.showText(activity, "服务器数据异常!", Toast.LENGTH_LONG);
                    startToLigin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                UnitedToast.showText(activity, e.getMessage(), Toast.LENGTH_LONG);
                startToLigin();
            }
        });
    }

    private void getJuPhoneConfig(final String phoneNumber, final String password) {
        // The JuPhone config is optional. It is stored and the client initialised only on a good
        // response, while onAfter moves on to getUserinfo either way.
        OkHttpRequest.getJuPhoneConfig(new JsonCallback<ResultObjNew<JuPhoneBean>>() {
            @Override
            public void onSuccess(ResultObjNew<JuPhoneBean> juPhoneBeanResultObjNew, Call call, Response response) {
                if (com.welmelor.app.utils.Utils.isState(juPhoneBeanResultObjNew.getCode()) && juPhoneBeanResultObjNew.getData() != null) {
                    JuPhoneBean juPhoneBean = juPhoneBeanResultObjNew.getData();
                    UserSessionCache.get().setJuPhoneConfig(juPhoneBean);
                    initJuPhone();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.i(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onAfter(ResultObjNew<JuPhoneBean> juPhoneBeanResultObjNew, Exception e) {
                super.onAfter(juPhoneBeanResultObjNew, e);
                getUserinfo(phoneNumber, password);
            }
        });
    }

    private void initJuPhone() {
        // The client is initialised only when the config just stored has a non-empty app key.
        if (UserSessionCache.get().getJuPhoneConfig().getAppKey() != null && !TextUtils.isEmpty(UserSessionCache.get().getJuPhoneConfig().getAppKey())) {
            JPClientManager.getInstance().initialize(this);
        }
    }


    /**
     * This is the last step whose failure aborts auto login. After it succeeds, every remaining
     * step continues through onAfter regardless of its own result.
     */
    private void getUserinfo(final String phoneNumber, final String password) {


        OkHttpRequest.getUserInfo(new JsonCallback<ResultObjNew<UserInfoNew>>() {
            @Override
            public void onSuccess(ResultObjNew<UserInfoNew> userInfoResultObjNew, Call call, Response response) {
                if (com.welmelor.app.utils.Utils.isState(userInfoResultObjNew.getCode()) && userInfoResultObjNew.getData() != null) {
                    UserInfoNew userInfo = userInfoResultObjNew.getData();
                    UserSessionCache.get().setUserInfoNew(userInfo);
                    // Account and password are written back only after the server accepted them.
                    UserSessionCache.get().setAccount(phoneNumber);
                    UserSessionCache.get().setPwd(password);



                    // The default community is copied field by field into MyDefaultCommunity; its
                    // tel maps to setTell. Its id also becomes the HouseSessionCache key uid.
                    // Without a default community these are left untouched.
                    if (userInfo.getDefaultCommunity() != null) {
                        MyDefaultCommunity myCommunity = new MyDefaultCommunity();
                        myCommunity.setId(userInfo.getDefaultCommunity().getId());
                        myCommunity.setName(userInfo.getDefaultCommunity().getName());
                        myCommunity.setAddress(userInfo.getDefaultCommunity().getAddress());
                        myCommunity.setAreaId(userInfo.getDefaultCommunity().getAreaId());
                        myCommunity.setTell(userInfo.getDefaultCommunity().getTel());
                        HouseSessionCache.get().setMyCommunity(myCommunity);
                        HouseSessionCache.get().setKeyUid(userInfo.getDefaultCommunity().getId());
                    }

                    getHouseInfo();
                } else {
                    UnitedToast.showText(activity, userInfoResultObjNew.getMessage(), Toast.LENGTH_LONG);
                    hideProgressDialog();
                    startToLigin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                UnitedToast.showText(activity, e.getMessage(), Toast.LENGTH_LONG);
                startToLigin();
            }
        });

    }

    /**
     * House data is optional; only a good response logs HouseSessionCache in, and onAfter
     * continues to loginO2O regardless.
     */
    private void getHouseInfo() {
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onSuccess(ResultObjNew<House> houseResultObjNew, Call call, Response response) {
                if (com.welmelor.app.utils.Utils.isState(houseResultObjNew.getCode()) && houseResultObjNew.getData() != null) {
                    House currentHouse = houseResultObjNew.getData();
                    // Depends on the token from loginToGetToken and the UserInfoNew stored in
                    // getUserinfo. That is safe here only because this method is reached solely
                    // from getUserinfo's success branch.
                    HouseSessionCache.get().loginPriSuccessful(new HouseAndRoom(UserSessionCache.get().getAccessToken(), currentHouse,
                            UserSessionCache.get().getUserInfoNew().getDefaultCommunityId()), Config.getServerUrl(),
                            UserSessionCache.get().getAccount(), UserSessionCache.get().getPwd());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<House> houseResultObjNew, Exception e) {
                super.onAfter(houseResultObjNew, e);
                loginO2O();
            }
        });
    }

    private void loginO2O() {
        Log.i("splash_debug", "server url is: " + Config.getServerUrl());
        // This response type reports its status through getResultCode rather than getCode.
        OkHttpRequest.loginO2O(new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onSuccess(ResultObj<UserInfo> resultObj, Call call, Response response) {
                if (com.welmelor.app.utils.Utils.isState(resultObj.getResultCode()) && resultObj.getData() != null) {
                    UserInfo userInfo = resultObj.getData();
                    UserSessionCache.get().setUserInfo(userInfo);
                    // The O2O user record takes its community id from the default community of the
                    // UserInfoNew loaded earlier.
                    UserSessionCache.get().getUserInfo().setComId(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId());
                    UserSessionCache.get().setIdnName(resultObj.getIdnName());
                    Log.i("splash_debug", "登录o2o成功！");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            // Unlike the other callbacks this onAfter does not call super before moving on to the
            // community step.
            @Override
            public void onAfter(ResultObj<UserInfo> userInfoResultObjNew, Exception e) {
                /**
                 * 加载导航栏
                 */
                getMyCommunity();
            }
        });
    }

    private void getMyCommunity() {
        // Uses the default community id from the UserInfoNew stored in getUserinfo. Community info
        // is saved only on a good response.
        OkHttpRequest.getMyCommunity(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(), new JsonCallback<ResultObjNew<CommunityBean>>() {
            @Override
            public void onSuccess(ResultObjNew<CommunityBean> communityBeanResultObjNew, Call call, Response response) {
                if (com.welmelor.app.utils.Utils.isState(communityBeanResultObjNew.getCode()) && communityBeanResultObjNew.getData() != null) {
                    CommunityBean communityBean = communityBeanResultObjNew.getData();
                    UserSessionCache.get().setCommunityInfo(communityBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<CommunityBean> communityBeanResultObjNew, Exception e) {
                super.onAfter(communityBeanResultObjNew, e);
                getTabBar();
            }
        });
    }

    private void getTabBar() {
        // This is the final step. A failed or empty tab bar still opens MainActivity.
        OkHttpRequest.getTabBar(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(), new JsonCallback<ResultListNew<TabBarBean>>() {
            @Override
            public void onSuccess(ResultListNew<TabBarBean> tabBarBeanResultListNew, Call call, Response response) {
                if (com.welmelor.app.utils.Utils.isState(tabBarBeanResultListNew.getCode()) && tabBarBeanResultListNew.getData() != null) {
                    tablist = tabBarBeanResultListNew.getData();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.i("splash_debug", "get tab bar failed by:" + e.getMessage());
            }

            @Override
            public void onAfter(ResultListNew<TabBarBean> tabBarBeanResultListNew, Exception e) {
                super.onAfter(tabBarBeanResultListNew, e);
                // The token time is recorded here, after the whole chain, rather than when the
                // token was received.
                hideProgressDialog();
                UserSessionCache.get().setGetTokenTime(System.currentTimeMillis());
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLoginSuccess", true);
                // MainActivity receives isLoginSuccess true and the tab list as Gson JSON, or ""
                // when the list is null or empty.
                bundle.putString("navigationBar", com.welmelor.app.utils.Utils.isListNotNull(tablist) ? new Gson().toJson(tablist) : "");
                startActivity(MainActivity.class, bundle);
                finish();
            }
        });
    }

    /**
     * From Android N on, a FileProvider content URI is used whose authority equals the package
     * name, so it must match the provider declared for the app. Read permission is granted to the
     * installer. Older versions pass a plain file URI. NEW_TASK is set in both branches.
     */
    public void getApkFileIntent(String filePath) {
        Timber.d("getApkFileIntent: fileName: " + filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName(), file);
            Intent install = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
            Timber.d("getApkFileIntent: 1");
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            startActivity(install);
            Timber.d("getApkFileIntent: 2");
        }
    }


    /**
     * Every failure path ends here, opening LoginActivity after a delay derived from mCreateTime
     * and 1000 ms.
     */
    private void startToLigin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, TimeUtil.getDelayDifference(mCreateTime, 1000));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
