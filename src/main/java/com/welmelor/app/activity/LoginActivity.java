/*
 * Runs the sign-in screen. It collects an account and password, enables the login button from the
 * field contents and the agreement checkbox, and lets the user pick a private cloud server whose
 * host becomes the API base URL. A login runs a fixed chain of requests: access token, JuPhone
 * config, user info, house info, O2O login, current community and tab bar. Each step stores its
 * result in UserSessionCache or HouseSessionCache and starts the next from its callback, and the
 * last step opens MainActivity. When started with a logout flag, push, calling SDKs, sessions and
 * cached data are torn down first, and until the privacy policy is accepted a dialog blocks
 * further setup.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCPush;
import com.cymenia.cloudparking.ui.view.ClearEditText;
import com.brirolor.call.CloudCall;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestCreator;
import com.brirolor.code.utils.AndroidBug5497Workaround;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.Config;
import com.brirolor.global.entity.BindCommunities;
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
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.BDMaplocUtil;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.MyDefaultCommunity;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.ucloud.juphone.manage.JPClientManager;
import com.brirolor.util.LoadingUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.TabBarBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.page.PrivacyDialog;
import com.welmelor.app.page.main.MainActivity;
import com.welmelor.app.ui.MySpinner;
import com.welmelor.app.ui.Spinner_ClickListener;
import com.welmelor.app.utils.CleanUtils;
import com.welmelor.app.utils.InitApp;
import com.welmelor.app.utils.NetWorkUtil;
import com.welmelor.app.utils.Utils;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import qiu.niorgai.StatusBarCompat;

import timber.log.Timber;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code 0x0033 (decimal 51); onActivityResult in this class only logs, so no result for
     * it is processed here.
     */
    public static final int REQUEST_BIND_COMMUNITY = 0x0033;//非默认社区绑定申请

    /**
     * Relative page paths; H5URL_USER_AGREEMENT is the value handed to setLinkView in initData.
     */
    private String H5URL_POLICY = "/view/my/privacy.html"; //隐私协议页面
    private String H5URL_USER_AGREEMENT = "/view/my/agreement.html";//用户协议页面

    /**
     * The name field's input type, hint and filter change with the login mode, while the password
     * field always keeps the emoji filter set in initView.
     */
    private ClearEditText et_login_name, et_login_pwd;//手机号码和密码

    private ImageView iv_setting;//设置按钮
    private TextView  tv_forget, tv_register;
    /**
     * 协议勾选
     */
    private CheckBox ckb_agree;
    /**
     * 协议条款
     */
    private TextView tv_policy, tv_agreement;
    private Button btn_login;//登录
    private TextView tv_tpye;
    private TextView tv_other_login_type;

    /**
     * account and login_pwd are copied from the two fields by TextChange on every edit, and
     * login() sends these copies rather than reading the views.
     */
    private String account;//用户名或者电话
    private String login_pwd;//登录密码
    /**
     * Filled by locationListener as decimal strings, or set to empty strings when a fix fails.
     */
    private String lat;//定位的经纬度
    private String lng;

    private LinearLayout privateCloud_spinner;//专有云环境spinner

    /**
     * Read from the launch extras in initBundle; when true, initData logs in straight away with
     * the cached password.
     */
    private boolean isSwitchCommunity;//是否切换社区
    /**
     * Read from the launch extras; only when true does logout() tear down the previous session.
     */
    private boolean isLogout;//是否是退出登录
    //隐私政策弹窗
    private PrivacyDialog privacyDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Accepts a fix unless it is null or reports a server, network or criteria error. A good fix
     * is stored and locating stops, so only the first usable position is kept. A failed fix clears
     * lat and lng and leaves the client running for another attempt.
     */
    private BDMaplocUtil.TCLocationListener locationListener = new BDMaplocUtil.TCLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Timber.d("onReceiveLocation: 获取定位信息");
            if (location != null && location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                Timber.d("onReceiveLocation: "+location.getLatitude()+", "+location.getLongitude());
                lat = location.getLatitude()+"";
                lng = location.getLongitude()+"";
                stopLocate();
            }else {
                Timber.d("onReceiveLocation: 定位失败");
                lat = "";
                lng = "";
            }
        }
    };

    /**
     * Registers the listener before starting, so the first fix delivered is not missed.
     */
    public void startLocate(){
        BDMaplocUtil.get(this).registerListener(locationListener);
        BDMaplocUtil.get(this).start();
    }

    /**
     * Unregisters the listener, then stops the location service; it is called from the listener
     * itself after a good fix.
     */
    public void stopLocate(){
        BDMaplocUtil.get(this).unregisterListener(); //注销掉监听
        BDMaplocUtil.get(this).stop(); //停止定位服务
    }

    @Override
    protected void onDestroy() {
        super.onDestroy( );
    }

    @Override
    protected void initBundle(Bundle extras) {
        // Both flags stay false when there are no extras, so logout(false) then only closes the
        // other activities.
        if (extras != null) {
            isSwitchCommunity = extras.getBoolean("isSwitchCommunity", false);
            isLogout = getIntent().getExtras().getBoolean("isLogout", false);
            // The loading dialog and the alias removal with sequence 1 run for any launch that
            // carries extras, not only for a logout.
            LoadingUtil.showLoadingDialog(getApplicationContext(), false);
            //退出登录时停止推送
            JPushInterface.deleteAlias(getApplicationContext(), 1);
        }
        // Always called, so every path through this method ends with LoginActivity as the only
        // open activity.
        logout(isLogout);
    }

    /**
     * 退出登录处理
     *
     * @param logout
     */
    private void logout(boolean logout) {
        // The steps run in a set order. Push tags are removed while the user info is still cached,
        // because the tag set is built from the bound community ids. Only then are the sessions
        // cleared, the calling modules destroyed, stored data wiped and web view caches cleared.
        if (logout) {
            Timber.d("logout: ");
            CloudCall.uninit(); //云呼叫反初始化
            JPushInterface.clearAllNotifications(getApplicationContext());

            //如果是退出登录,需要移除别名标签，避免再次登录之前有推送过来
            Set<String> set = new HashSet<>();
            List<BindCommunities> bindCommunities = UserSessionCache.get()
                    .getUserInfoNew().getCommunities();
            for (int i = 0; i < bindCommunities.size(); i++) {
                set.add(bindCommunities.get(i).getId());
            }
            // Sequence number 0 tags this removal request, separating it from the alias removal
            // sent with 1 in initBundle.
            JPushInterface.deleteTags(this, 0, set);


            // Must stay after the tag loop above, because that loop reads the communities from the
            // user info this call discards.
            UserSessionCache.get().logout();
            HouseSessionCache.get().logout();


            JCPush.destroy();
            JCCall.destroy();
            JCMediaChannel.destroy();
            JCMediaDevice.destroy();

            // Any exception from the JuPhone client logout is printed and swallowed, so the data
            // and cache cleanup below still runs.
            try {
                if (JPClientManager.getInstance() != null && JPClientManager.getInstance().client!=null) {
                    JPClientManager.getInstance().client.logout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //退出登录时清除数据
            CleanUtils.cleanDataExceptDb(getApplicationContext());

            //清除webview的缓存
            QbSdk.clearAllWebViewCache(getApplicationContext(), true);
        }

        //退出LoginActivity之外的所有Activity(兼容处理)
        AppManager.getInstance().finishOtherActivity(LoginActivity.class);
    }

    @Override
    protected void initView() {
        // The keyboard-resize workaround, translucent status bar and dark status bar text must be
        // set up before the views are looked up and bound.
        AndroidBug5497Workaround.assistActivity(this,true);
        StatusBarCompat.translucentStatusBar(LoginActivity.this,true);
        StatusBarUtil.setStatusBarFontDark(LoginActivity.this,true);
        et_login_name = (ClearEditText) findViewById(R.id.et_login_name);
        et_login_pwd = (ClearEditText) findViewById(R.id.et_login_pwd);
        //禁止输入表情
        et_login_pwd.setFilters(new InputFilter[]{Utils.inputFilter()});
        tv_forget = (TextView) findViewById(R.id.tv_login_forgetpwd);
        tv_forget.setOnClickListener(this);
        tv_tpye = (TextView) findViewById(R.id.tv_login_type);
        tv_tpye.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_policy = (TextView) findViewById(R.id.tv_policy);
        tv_policy.setOnClickListener(this);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        //注册按钮
        tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        //用户协议选择框
        ckb_agree = (CheckBox) findViewById(R.id.ckb_agree);
        // Checking the box enables the button only when both fields are filled and, in phone mode,
        // the name passes Utils.isMobileNO. Otherwise the enabled state is left as it was, and the
        // button is made clickable either way. Unchecking disables the button and shows the
        // agreement hint. For example, in phone mode with name "123" and any password, ticking the
        // box leaves the button disabled.
        ckb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean hasName = et_login_name.getText().length() > 0;
                    boolean hasPwd = et_login_pwd.getText().length() > 0;
                    if (isPhoneLogin) {
                        if (hasName && hasPwd && Utils.isMobileNO(et_login_name.getText().toString())) {
                            btn_login.setEnabled(true);
                        }
                    } else {
                        // In account mode the checkbox is already known to be checked here, so
                        // only the two lengths decide.
                        if (hasName && hasPwd && ckb_agree.isChecked()) {
                            btn_login.setEnabled(true);
                        }
                    }
                    btn_login.setClickable(true);
                } else {
                    btn_login.setEnabled(false);
                    btn_login.setClickable(false);
                    UnitedToast.showText(mContext, R.string.hint_agree, 2);
                }
            }
        });
        privateCloud_spinner = findViewById(R.id.spinner_server);
        tv_other_login_type = (TextView) findViewById(R.id.tv_other_login_type);
        tv_other_login_type.setOnClickListener(this);
        //配置页面不开放
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        // The settings icon is wired to AppSetting but hidden, so its click branch cannot be
        // reached from the screen.
        iv_setting.setVisibility(View.GONE);
        // One watcher instance is shared by both fields, so an edit in either field recomputes the
        // stored account, the password and the button state.
        TextChange textChange = new TextChange();
        et_login_name.addTextChangedListener(textChange);
        et_login_pwd.addTextChangedListener(textChange);
    }


    /**
     * Set by getTabBar on a successful response and passed to MainActivity as JSON; it stays null
     * when that request fails.
     */
    private List<TabBarBean> tablist = null;


    @Override
    protected void initData() {
        String account = UserSessionCache.get().getAccount();
        // A non-empty cached account pre-ticks the agreement checkbox.
        if (account != null&&!TextUtils.isEmpty(account)) {
            ckb_agree.setChecked(true);
        }
        // setText fires TextChange, which copies this account into the account field and the
        // still-empty password into login_pwd.
        et_login_name.setText(account);
        et_login_name.setSelection(account.length());

        // Overwrites the empty login_pwd left by the setText above with the cached password before
        // login() reads it.
        if (isSwitchCommunity) {
            login_pwd = UserSessionCache.get().getPwd();
            login();
        }
        String tv_agreement_text = tv_agreement.getText().toString();
        // Makes characters 2 to 7 of the agreement text clickable, because the span end of 8 is
        // exclusive and covers six characters.
        setLinkView(tv_agreement_text, tv_agreement, H5URL_USER_AGREEMENT, 2, 8);
        // Resets the name field to the cached account in free-text mode, with the emoji filter and
        // the account-or-phone hint.
        initLoginType();
        //同意了政策才调用
        if (!SPUtils.get().getBoolean("agree_policy") ) {
            JCollectionAuth.setAuth(this, false);
            popupPrivacyPolicyDialog();
        }
    }

    /**
     * Builds a new MySpinner on each call and clears the container first, so repeated calls from
     * onResume do not stack spinners. The label shows the stored server's name, or the
     * select-a-server prompt when none is stored.
     */
    private void initSpinner(List<PrivateCloudServerBean> privateCloudServerBeans) {
        //为了解决第二次进入时 spinner显示英文的问题
        String showName = UserSessionCache.get().getPrivateCloudServer() != null ?
                UserSessionCache.get().getPrivateCloudServer().getName() : getString(R.string.please_select_privateCloud);
        MySpinner myspinner = new MySpinner(this, showName, privateCloudServerBeans);
        privateCloud_spinner.removeAllViews();
        privateCloud_spinner.addView(myspinner);
        myspinner.setSpinner_ClickListener(new Spinner_ClickListener() {/*******************传递接口**************/
            @Override
            public void ClickListener(PrivateCloudServerBean PrivateCloudServerBean) {
                // Choosing an entry switches the API host at once, before any login attempt.
                dealBaseUrlChange(PrivateCloudServerBean);//进入
            }

            @Override
            public void LongClickListener(PrivateCloudServerBean PrivateCloudServerBean) {
                // A long press only shows the server name and host on two lines and changes
                // nothing.
                UnitedToast.showText(mContext, PrivateCloudServerBean.getName()+"\n"+
                        PrivateCloudServerBean.getHost(),2);
            }
        });

    }

    /**
     * Stores the chosen server first, which lets login() pass its server check and lets
     * initSpinner show the name on the next visit. It then rebuilds the global host configuration
     * and tells RestCreator to pick up the new base URL, so later requests go to the chosen
     * server.
     */
    private void dealBaseUrlChange(PrivateCloudServerBean privateCloudServerBean) {
        UserSessionCache.get().setPrivateCloudServer(privateCloudServerBean);
        AppGlobal.init(this)
                .withApiHost(privateCloudServerBean.getHost())
                .configure();
        RestCreator.notifyBaseUrlChange();
    }

    @Override
    protected void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login_forgetpwd) {//忘记跳转
            startActivity(new Intent(this, ForgetPwdActivity.class));
        } else if (id == R.id.btn_login) {//登录
            // The button can be enabled by TextChange without the box being ticked, so agreement
            // is checked again here before logging in.
            if (ckb_agree.isChecked()) {
                login();
            } else {
                UnitedToast.showText(mContext, R.string.hint_agree, 2);
            }
        } else if (id == R.id.tv_policy) {
            // Opens the privacy page in H5Activity from a fixed absolute address.
            Bundle bundle_TsuoJiao = new Bundle();
            bundle_TsuoJiao.putString("url", "https://policy.cloudapp.example/cloud/privacy.html ");
            startActivity(H5Activity.class, bundle_TsuoJiao);
        } else if (id == R.id.tv_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.tv_other_login_type) {//切换手机号登录或者其他登录方式
            // Clearing both fields fires TextChange, which empties account and login_pwd and
            // disables the button before the mode flips.
            et_login_name.setText("");
            et_login_pwd.setText("");
            // Leaving phone mode switches to free text with the emoji filter. Entering phone mode
            // switches to a numeric keyboard and leaves whatever filter was already set.
            if (isPhoneLogin) {
                //禁止输入表情
                et_login_name.setFilters(new InputFilter[]{Utils.inputFilter()});
                et_login_name.setHint(R.string.input_account_please);
                et_login_name.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_other_login_type.setText(R.string.phone_login_type);
                isPhoneLogin = false;
            } else {
                et_login_name.setHint(R.string.qing_shu_ru_shou_ji_hao);
                tv_other_login_type.setText(R.string.other_login_type);
                et_login_name.setInputType(InputType.TYPE_CLASS_NUMBER);
                isPhoneLogin = true;
            }
        } else if (id == R.id.iv_setting) {//配置信息页面
            startActivity(new Intent(this, AppSetting.class));
        }
    }

    /**
     * Starts true. It is flipped by the other-login link, read by the checkbox listener and saved
     * as the login type when the chain ends.
     */
    private boolean isPhoneLogin = true;


    /**
     * 请求登录,获取AccessToken
     */
    private void login() {
        // Clears the house session first, so data from an earlier environment is not reused after
        // a server switch.
        HouseSessionCache.get().logout();   //防止环境切换后，摇一摇还是上次的数据
        // A server must be chosen before any request, and a missing network connection only shows
        // a toast. setServer runs before the token request so the request targets the current
        // host.
        if(UserSessionCache.get().getPrivateCloudServer() ==null){
            UnitedToast.showText(LoginActivity.this,R.string.please_select_privateCloud,2);
        }else if (NetWorkUtil.isNetworkAvailable(this)) {
            OkHttpRequest.setServer();
            loginToGetToken(account, login_pwd);
        } else {
            UnitedToast.showText(mContext, R.string.alert_no_network_title, 2);
        }

    }


    /**
     * 初始化登录类型
     */
    private void initLoginType() {
        // Also fires TextChange through setText, so the account field is filled from the cached
        // account again.
        String account = UserSessionCache.get().getAccount();
        et_login_name.setText(account);
        //禁止输入表情
        et_login_name.setFilters(new InputFilter[]{Utils.inputFilter()});
        et_login_name.setHint(R.string.input_account_or_phone_please);
        et_login_name.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 隐私政策弹窗
     */
    private void popupPrivacyPolicyDialog(){
        // Cancelling closes the activity, so the app cannot be used without accepting the policy.
        // Confirming stores the agreement, initialises the app's SDKs and then fills the server
        // spinner, from the cache if a list is stored, otherwise from the network.
        privacyDialog = new PrivacyDialog(this, new PrivacyDialog.OnPrivacyListener() {
            @Override
            public void onCancel() {
                privacyDialog.cancel();
                finish();
            }

            @Override
            public void onConfirm() {
                privacyDialog.cancel();
                SPUtils.get().putBoolean("agree_policy", true);
                InitApp.getInstance().initAll();
                List<PrivateCloudServerBean> privateCloudServerBeanList=UserSessionCache.get().getPrivateCloudServerUrl();
                if(privateCloudServerBeanList!=null&&!privateCloudServerBeanList.isEmpty()){
                    initSpinner(privateCloudServerBeanList);
                }else {
                    getPrivateCloudServerUrl();
                }
            }

            //用户协议
            @Override
            public void onClickUserAgreement() {
                Bundle bundle_TsuoJiao = new Bundle();
                bundle_TsuoJiao.putString("url", "https://policy.cloudapp.example/cloud/agreement.html");
                startActivity(H5Activity.class, bundle_TsuoJiao);
            }

            //隐私协议
            @Override
            public void onClickPrivacyPolicy() {
                Bundle bundle_TsuoJiao = new Bundle();
                bundle_TsuoJiao.putString("url", "https://policy.cloudapp.example/cloud/privacy.html ");
                startActivity(H5Activity.class, bundle_TsuoJiao);
            }
        });
        privacyDialog.show();

    }
    /**
     * 设置TextView的可点击文字及监听事件
     *
     * @param string   要设置的原内容
     * @param textView 要设置的textView
     * @param url      超链接路径
     * @param start    文字开始的位置
     * @param end      文字结束的位置
     */
    private void setLinkView(String string, TextView textView, final String url, int start, int end) {
        SpannableString spanableInfo = new SpannableString(string);
        // The span draws in themeColor without an underline, and a click opens the agreement page
        // in H5Activity.
        ClickableSpan clickspan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.themeColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Bundle bundle_TsuoJiao = new Bundle();
                bundle_TsuoJiao.putString("url", "https://policy.cloudapp.example/cloud/agreement.html");
                startActivity(H5Activity.class,bundle_TsuoJiao);

            }
        };
        spanableInfo.setSpan(clickspan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A highlight colour of 0 is fully transparent, so the linked text shows no tint when
        // pressed.
        textView.setHighlightColor(0);
        textView.setText(spanableInfo);
        // LinkMovementMethod is needed for the TextView to pass touches to the ClickableSpan at
        // all.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 获取自定义服务器信息
     */

    private void getPrivateCloudServerUrl() {
        // The progress dialog opens in onBefore and closes in onAfter, whatever the outcome. The
        // response is parsed with fastjson, and only a non-empty list is cached and shown. An
        // empty or failed response leaves the spinner unbuilt, and the next onResume tries again.
        OkHttpRequest.getPrivateCloudServerUrl(new JsonCallback<JSONArray>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(JSONArray jsonArray, Call call, Response response) {
                List<PrivateCloudServerBean> privateCloudServerBeans = JSONObject.parseArray(jsonArray.toString(), PrivateCloudServerBean.class);
                if (com.brirolor.global.util.Utils.isListNotNull(privateCloudServerBeans)) {
                    UserSessionCache.get().setPrivateCloudServerUrl(privateCloudServerBeans);
                    initSpinner(privateCloudServerBeans);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(JSONArray jsonArray, Exception e) {
                super.onAfter(jsonArray, e);
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, before or after policy agreement, and rebuilds the spinner from
        // the cached list or fetches the list when none is cached.
        List<PrivateCloudServerBean> privateCloudServerBeanList=UserSessionCache.get().getPrivateCloudServerUrl();
        if(privateCloudServerBeanList!=null&&!privateCloudServerBeanList.isEmpty()){
            initSpinner(privateCloudServerBeanList);
        }else {
            getPrivateCloudServerUrl();
        }
    }

    /**
     * 获取AccessToken
     */
    private void loginToGetToken(final String account, String pwd) {
        // First step of the login chain.
        OkHttpRequest.getAccessToken(LoginActivity.this, account, pwd, new JsonCallback<AccessToken>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(AccessToken accessToken, Call call, Response response) {
                hideProgressDialog();

                // The chain continues only for HTTP 200 with a non-empty token. Any other success
                // response stops silently, with the progress dialog already hidden.
                if (response.code() == 200 && accessToken != null && !TextUtils.isEmpty(accessToken.getAccess_token())) {
                    UserSessionCache.get().setAccessToken(accessToken.getAccess_token());
                    // expires_in is stored as received, and the matching start time is recorded
                    // only at the end of the chain in getTabBar.
                    UserSessionCache.get().setTokenExpiresTime(accessToken.getExpires_in());
                    //获取JuPhone配置
                    getJuPhoneConfig(pwd);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                // Reads the whole error body, then clones the buffer so the text is read from a
                // copy and the response source is left unconsumed. Bodies that contain the
                // invalid-credentials marker get the wrong-password toast, and all other bodies
                // get a generic server error. Any exception while reading, such as a missing
                // response, falls back to the exception's own message.
                try {
                    BufferedSource bufferedSource = response.body().source();
                    bufferedSource.request(Long.MAX_VALUE);
                    Buffer buffer = bufferedSource.buffer();
                    Buffer buffCopy = buffer.clone();
                    String string = buffCopy.readString(Charset.forName("UTF-8"));
                    if (string.contains("invalid_username_or_password")) {
                        UnitedToast.showText(mContext, "用户名或密码不正确", 2);
                    }else{
                        UnitedToast.showText(mContext, "服务器数据异常!", 1);
                    }
                } catch (Exception ex) {
                    UnitedToast.showText(mContext, e.getMessage(), 1);
                }
            }
        });
    }


    /**
     * 获取JuPhone配置
     */
    private void getJuPhoneConfig(String pwd) {
        // Runs after the token is stored. onAfter calls getUserinfo after success or failure, so a
        // missing or failed JuPhone config does not block the login.
        OkHttpRequest.getJuPhoneConfig(new JsonCallback<ResultObjNew<JuPhoneBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<JuPhoneBean> juPhoneBeanResultObjNew, Call call, Response response) {
                // The config is stored and the client started only when the status code passes
                // Utils.isState and data is present.
                if (Utils.isState(juPhoneBeanResultObjNew.getCode())&&juPhoneBeanResultObjNew.getData()!=null) {
                    UserSessionCache.get().setJuPhoneConfig(juPhoneBeanResultObjNew.getData());
                    initJuPhone();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.i(TAG, String.valueOf(e.getMessage()));
                hideProgressDialog();
            }

            @Override
            public void onAfter(ResultObjNew<JuPhoneBean> juPhoneBeanResultObjNew, Exception e) {
                super.onAfter(juPhoneBeanResultObjNew, e);
                getUserinfo(pwd);
            }
        });
    }

    private void initJuPhone() {
        // The JuPhone client is initialised only when the stored config carries a non-empty app
        // key.
        if (UserSessionCache.get().getJuPhoneConfig().getAppKey()!=null
                &&!TextUtils.isEmpty(UserSessionCache.get().getJuPhoneConfig().getAppKey())){
            JPClientManager.getInstance().initialize(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult: ");
    }

    private void getUserinfo(String pwd) {
        // Unlike the steps around it, this step ends the chain on failure. A bad status or missing
        // data shows the server message, and a request error shows the exception message. Both
        // close the progress dialog, and neither starts getHouseInfo.
        OkHttpRequest.getUserInfo(new JsonCallback<ResultObjNew<UserInfoNew>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<UserInfoNew> userInfoNewResultObjNew, Call call, Response response) {
                if (Utils.isState(userInfoNewResultObjNew.getCode())&&userInfoNewResultObjNew.getData()!=null) {
                    UserInfoNew userInfo = userInfoNewResultObjNew.getData();
                    UserSessionCache.get().setUserInfoNew(userInfo);
                    // Account and password are stored only after the server accepts them. The
                    // house step reads them back from the cache, so this must happen before
                    // getHouseInfo.
                    UserSessionCache.get().setAccount(account);
                    UserSessionCache.get().setPwd(pwd);
                    // The default community is copied field by field into the house session's
                    // community type. Its id also becomes the key uid, and a user without a
                    // default community leaves both unset.
                    if(null != userInfo.getDefaultCommunity()) {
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
                }else{
                    UnitedToast.showText(mContext,userInfoNewResultObjNew.getMessage(),1);
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                UnitedToast.showText(mContext,e.getMessage(),1);
            }
        });
    }

    /**
     * 获取房屋信息
     */
    private void getHouseInfo() {
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<House> obj, Call call, Response response) {
                if (Utils.isState(obj.getCode())&&obj.getData()!=null){
                    House house = obj.getData();
                    // Combines the token, the house data, the default community id, the current
                    // server URL and the cached credentials into the private-side session. All of
                    // these were stored by the earlier steps of the chain.
                    HouseSessionCache.get().loginPriSuccessful(new HouseAndRoom(UserSessionCache.get().getAccessToken(), house,
                            UserSessionCache.get().getUserInfoNew().getDefaultCommunityId()), Config.getServerUrl(),
                            UserSessionCache.get().getAccount(), UserSessionCache.get().getPwd());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }

            @Override
            public void onAfter(ResultObjNew<House> obj, Exception e) {
                super.onAfter(obj, e);
                // Called from onAfter, so the O2O login runs whether or not the house request
                // succeeded.
                loginO2O();
            }
        });
    }

    /**
     * 登录o2o
     */
    private void loginO2O() {
    	Log.i( "devtag", "server url is: " + Config.getServerUrl( ) );
        OkHttpRequest.loginO2O(new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<UserInfo> obj, Call call, Response response) {
                // Uses getResultCode instead of getCode, the status field of the ResultObj
                // wrapper.
                if (Utils.isState(obj.getResultCode()) && obj.getData()!=null) {
                    UserInfo data = obj.getData();
                    UserSessionCache.get().setUserInfo(data);
                    //这里需要赋值当前的社区id给o2o的userinfo类
                    UserSessionCache.get().getUserInfo().setComId(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId());
                    UserSessionCache.get().setIdnName(obj.getIdnName());
                    Log.i("devtag", "登录o2o成功！");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }

            @Override
            public void onAfter(ResultObj<UserInfo> obj, Exception e) {
                // Continues to the community request whether or not the O2O login succeeded.
                getMyCommunity();
            }
        });
    }

    //获取我所在的社区
    private void getMyCommunity(){
        // Requests the user's default community, by the id saved in getUserinfo.
        OkHttpRequest.getMyCommunity(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(),new JsonCallback<ResultObjNew<CommunityBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<CommunityBean> obj, Call call, Response response) {
                if (Utils.isState(obj.getCode())&&obj.getData()!=null) {
                    CommunityBean data = obj.getData();
                    UserSessionCache.get().setCommunityInfo(data);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }

            @Override
            public void onAfter(ResultObjNew<CommunityBean> obj, Exception e) {
                super.onAfter(obj, e);
                getTabBar();
            }
        });

    }

    //获取底部标签栏
    private void getTabBar(){
        // Last step of the chain. Its onAfter always runs, so the app moves to MainActivity even
        // when the tab bar request fails.
        OkHttpRequest.getTabBar(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(),new JsonCallback<ResultListNew<TabBarBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultListNew<TabBarBean> obj, Call call, Response response) {
                if (Utils.isState(obj.getCode())&&obj.getData()!=null) {
                    tablist = obj.getData();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.i("devtag","get tab bar failed by:" + e.getMessage());
                hideProgressDialog();
            }

            @Override
            public void onAfter(ResultListNew<TabBarBean> obj, Exception e) {
                super.onAfter(obj, e);
                // Saves the time the chain finished, which is later than the moment the token
                // arrived, alongside the expiry from loginToGetToken.
                UserSessionCache.get().setGetTokenTime( System.currentTimeMillis( ) );
                //传递参数使用  登陆类型为账号登陆 还是 手机验证码登陆
                String loginType = isPhoneLogin ? "phone_login" : "account_login";
                UserSessionCache.get().setLoginType(loginType);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLoginSuccess", true);
                // Passes the tabs as JSON, or an empty string when none were received.
                bundle.putString("navigationBar",Utils.isListNotNull(tablist)? new Gson().toJson(tablist):"");
                startActivity(MainActivity.class, bundle);
                Log.i("devtag","getTabBar overe,turn to mainactivity.");
                hideProgressDialog();
                // Closes the login screen after MainActivity starts.
                finish();
            }
        });
    }

    //输入变化时记录账号密码并更新登录按钮状态
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            account = et_login_name.getText().toString();
            login_pwd = et_login_pwd.getText().toString();

            boolean hasName = et_login_name.getText().length() > 0;
            boolean hasPwd = et_login_pwd.getText().length() > 0;

            if (hasName && hasPwd) {
                btn_login.setEnabled(true);
            } else {
                btn_login.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
