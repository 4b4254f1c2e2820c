/*
 * Runs a phone-number sign-up screen. It checks a mobile number and a password typed twice, and it
 * requires a chosen private cloud server and a checked agreement box before it registers the
 * account and signs it in. After registration, each step is a network call whose callback starts
 * the next one: a password login for an access token, the call-service configuration, user info,
 * house info, a second login, community info and tab bar entries. The last step opens MainActivity
 * and finishes the other activities. A shared TextWatcher mirrors the fields into loginName,
 * loginPwd and confirmPwd, and the results are stored in UserSessionCache and HouseSessionCache.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cymenia.cloudparking.ui.view.ClearEditText;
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
import com.brirolor.global.util.UnitedToast;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.MyDefaultCommunity;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.ucloud.juphone.manage.JPClientManager;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.RegisterBean;
import com.welmelor.app.entity.TabBarBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.page.main.MainActivity;
import com.welmelor.app.ui.MySpinner;
import com.welmelor.app.ui.Spinner_ClickListener;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * initData reads tv_login and tvAgreePolicy, which initView assigns, so initView must run before
 * initData or those reads meet null views.
 */
public class RegisterActivity extends BaseActivity {

    private Context context;

    private ClearEditText et_login_name;//登录名

    private ImageView iv_correct_tip;

    /**
     * loginName, loginPwd and confirmPwd are copies of the three input fields, refreshed on every
     * text change by TextChange. The focus listeners, the register click and the sign-in chain
     * read these copies instead of the views.
     */
    private String loginName;

    private String loginPwd;

    private String confirmPwd;

    private ClearEditText et_login_pwd;//登录密码

    private ClearEditText et_confirm_pwd;//确认密码

    /**
     * Set to this in initData and used as the context for most toasts, so it is null until
     * initData has run.
     */
    private Activity regActivity;

    private ToggleButton tb_show_PW;

    private ToggleButton tb_show_confirm_PW;

    private Button btn_register;//注册按钮

    private LinearLayout privateCloud_spinner; //私有云选择下拉框

    private CheckBox ckb_agree;//同意复选框

    private TextView tvAgreePolicy;//同意文字提示

    private TextView tvUserAgreement;//<<用户服务协议>>

    private TextView tvPrivacyPolicy;//<<隐私保护协议>>

    private TextView tv_login;//登录

    private String H5URL_USER_AGREEMENT="/view/my/agreement.html";  //用户协议
    /**
     * Filled only by a successful getTabBar response. If it is still null or empty when
     * MainActivity starts, an empty string is passed as the navigation bar.
     */
    private List<TabBarBean> tablist = null;

    /**
     * Both fields start as 0 and null and are set only when getAccessTokenWithoutLogin succeeds.
     * Utils.isTimeExpend compares them on each register click to decide whether a fresh token is
     * fetched first.
     */
    private int expires_in;
    private Date getTokenTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_new;
    }

    @Override
    protected void initView() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.reg_for_new);
        et_login_name=(ClearEditText) findViewById(R.id.et_login_name);
        iv_correct_tip = (ImageView) findViewById(R.id.iv_correct_tip);
        et_login_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v,boolean hasFocus) {
                // Runs only when focus leaves the field, and an empty name gives no toast, so only
                // a non-empty, invalid number warns. It reads loginName, the last value TextChange
                // copied.
                if(!hasFocus&& !TextUtils.isEmpty(loginName) && !Utils.isMobileNO(loginName)){
                    UnitedToast.showText(regActivity,R.string.enter_correct_No,2);
                }
            }
        });

        et_login_pwd=(ClearEditText) findViewById(R.id.et_login_pwd);
        // Both password fields get the same character filter plus a 16-character cap, so a
        // password typed in one can always be typed in the other.
        et_login_pwd.setFilters(new InputFilter[]{Utils.inputFilter(), new InputFilter.LengthFilter(16)});

        et_confirm_pwd=(ClearEditText) findViewById(R.id.et_confirm_pwd);
        et_confirm_pwd.setFilters(new InputFilter[]{Utils.inputFilter(), new InputFilter.LengthFilter(16)});
        et_confirm_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v,boolean hasFocus) {
                // Warns only when both passwords are non-empty and differ. For example, leaving
                // the confirm field with "abc123" against "abc124" shows the mismatch toast, while
                // an empty confirm field shows nothing.
                if(!hasFocus&& !TextUtils.isEmpty(confirmPwd) && !TextUtils.isEmpty(loginPwd) && !confirmPwd.equals(loginPwd)){
                    UnitedToast.showText(regActivity,R.string.mi_ma_inconsistent,2);
                }
            }
        });

        btn_register=(Button)findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        // One watcher instance serves all three fields and rereads every view on each change, so
        // it does not matter which field fired.
        TextChange textChange=new TextChange();
        et_login_name.addTextChangedListener(textChange);
        et_login_pwd.addTextChangedListener(textChange);
        et_confirm_pwd.addTextChangedListener(textChange);

        tvAgreePolicy = (TextView) findViewById(R.id.tvAgreePolicy);
        tvUserAgreement = (TextView) findViewById(R.id.tvUserAgreement);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tvPrivacyPolicy);
        tv_login = (TextView) findViewById(R.id.tv_login);

        tb_show_PW=(ToggleButton) findViewById(R.id.tb_show_PW);
        tb_show_PW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it again.
                // TextChange unchecks and hides this toggle when the field empties, which returns
                // the field to masked.
                if(isChecked){
                    et_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()) ;
                    tb_show_PW.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eye));
                }else{
                    et_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tb_show_PW.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_close_eye));
                }
            }
        });
        tb_show_confirm_PW=(ToggleButton) findViewById(R.id.tb_show_confirm_PW);
        tb_show_confirm_PW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same show and hide behaviour as the first toggle, applied to the confirm field.
                if(isChecked){
                    et_confirm_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()) ;
                    tb_show_confirm_PW.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eye));
                }else{
                    et_confirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tb_show_confirm_PW.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_close_eye));
                }
            }
        });

        privateCloud_spinner = (LinearLayout)findViewById(R.id.spinner_server);

        ckb_agree = (CheckBox) findViewById(R.id.ckb_agree);
        ckb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Checking the box re-enables the button only for a non-empty name and
                    // password with a valid phone number. Clickable is restored regardless.
                    boolean hasName =  et_login_name.getText().length()>0;
                    boolean hasPwd = et_login_pwd.getText().length()>0;
                    if(hasName&&hasPwd&&Utils.isMobileNO(et_login_name.getText().toString()))
                    {btn_register.setEnabled(true);}
                    btn_register.setClickable(true);
                }else{
                    // Unchecking clears both enabled and clickable. TextChange only ever sets
                    // enabled, so clickable stays false until the box is checked again.
                    btn_register.setEnabled(false);
                    btn_register.setClickable(false);
                    UnitedToast.showText(mContext,R.string.register_hint_agree,2);
                }
            }
        });
    }

    @Override
    protected void initData() {
        regActivity = this;
        context = this;

        //使用ClickableSpan
        String appName = getResources().getString(R.string.app_name);
        // The note string takes the app name as its format argument.
        String sText = String.format(getString(R.string.hint_register_note),appName);
        tvAgreePolicy.setText(sText);

        //设置“登录”点击事件
        SpannableString spanString = new SpannableString(tv_login.getText());
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the span only finishes this screen, returning to whichever activity
                // started it.
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.themeColor));
                ds.setUnderlineText(true);
            }
        };
        spanString.setSpan(span, 5, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//5表示开始字符的索引位置,spanString.length()表示结束字符的索引位置
        // A transparent highlight hides the tap background on the span. LinkMovementMethod is what
        // lets the ClickableSpan receive taps at all.
        tv_login.setHighlightColor( Color.TRANSPARENT);
        tv_login.setText(spanString);
        tv_login.setMovementMethod(LinkMovementMethod.getInstance());

        // A cached, non-empty server list builds the spinner at once. Otherwise the list is
        // fetched, cached and then shown, so the fetch happens at most until one succeeds.
        List<PrivateCloudServerBean> privateCloudServerUrl = UserSessionCache.get().getPrivateCloudServerUrl();
        if (privateCloudServerUrl != null && !privateCloudServerUrl.isEmpty())
            initSpinner(privateCloudServerUrl);
        else
            getPrivateCloudServerUrl();
    }

    @Override
    protected void onXmlClick(View view) {
        OkHttpRequest.setServer();
        super.onXmlClick(view);
        switch (view.getId()){
            case R.id.btn_register:
                // A server must be picked before any other check. The choice is stored by the
                // spinner listener set in initSpinner.
                if (UserSessionCache.get().getPrivateCloudServer() == null){
                    UnitedToast.showText(this,R.string.please_select_privateCloud,2);
                    return;
                }
                // The checks run in a fixed order, and only the first failure toasts: any empty
                // field, then the number format, then the password rule for both entries, then
                // equality, then the agreement box. For example, a valid number with passwords
                // "a1b2c3" and "a1b2c4" that pass the rule stops at the mismatch toast.
                if(TextUtils.isEmpty(loginName) || TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(loginPwd))
                    UnitedToast.showText(regActivity,R.string.phone_No_cannot_be_null,2);
                else if(!Utils.isMobileNO(loginName))
                    UnitedToast.showText(regActivity,R.string.enter_correct_No,2);
                else if(!Utils.pwdRule(confirmPwd)||!Utils.pwdRule(loginPwd))
                    UnitedToast.showText(regActivity,R.string.pwd_rule,2);
                else if(!confirmPwd.equals(loginPwd))
                    UnitedToast.showText(regActivity,R.string.mi_ma_inconsistent,2);
                else if(ckb_agree.isChecked()){
                    // When the stored token time is judged expired, a login-free token is fetched
                    // first and its success callback calls register. Otherwise register runs
                    // directly with the token already cached.
                    if (Utils.isTimeExpend(getTokenTime,expires_in))
                        getAccessTokenWithoutLogin();
                    else
                        register();
                }
                else
                    UnitedToast.showText(mContext,R.string.register_hint_agree,2);
                break;
            //用户协议
            case R.id.tvUserAgreement:
                // The H5 page is opened with its address passed under the "url" key of the bundle.
                Bundle userAgreemt = new Bundle();
                userAgreemt.putString("url","https://policy.vendor.example/cloud/agreement.html");
                startActivity(H5Activity.class, userAgreemt);
                break;
            //隐私保护协议
            case R.id.tvPrivacyPolicy:
                Bundle privacyPolicy = new Bundle();
                privacyPolicy.putString("url","https://policy.vendor.example/cloud/privacy.html ");
                startActivity(H5Activity.class, privacyPolicy);
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Sends loginName and confirmPwd; the earlier equality check makes confirmPwd the same as
        // loginPwd. Success needs an accepted code, non-null data and a non-null id, and only then
        // does sign-in start. A failed code shows the server message.
        OkHttpRequest.register(this, loginName, confirmPwd, new JsonCallback<ResultObjNew<RegisterBean>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<RegisterBean> result, Call call, Response response) {
                hideProgressDialog();

                if (Utils.isState(result.getCode()) && result.getData() != null) {
                    if(result.getData().getId() != null) {
                        loginToGetToken(loginName, confirmPwd);
                    }
                } else{
                    UnitedToast.showText(regActivity, result.getMessage(), 1);
                    hideProgressDialog();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                UnitedToast.showText(regActivity, e.getMessage(), 1);
            }
        });
    }
    /**
     * Stores the new token in the session cache and records its lifetime and fetch time for later
     * isTimeExpend checks, then calls register. A 200 reply with an empty token hides the progress
     * and goes no further.
     */
    private void getAccessTokenWithoutLogin() {
        OkHttpRequest.getAccessTokenWithoutLogin(this,new JsonCallback<AccessToken>(){

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(AccessToken accessToken, Call call, Response response) {

                hideProgressDialog();
                if(response.code() == 200){
                    if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccess_token())){
                        UserSessionCache.get().setAccessToken(accessToken.getAccess_token());
                        expires_in = accessToken.getExpires_in();
                        getTokenTime = new Date(System.currentTimeMillis());
                        register();
                    }
                }else{
                    UnitedToast.showText(regActivity, accessToken.getError(), 1);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                hideProgressDialog();
                UnitedToast.showText(regActivity, e.getMessage(), 1);
            }
        });
    }


    /**
     * 登录获取Token
     * @param loginName 账号
     * @param loginPwd 密码
     */
    private void loginToGetToken(final String loginName, final String loginPwd) {

        // A 200 reply with a non-empty token saves the token and its expiry and then starts the
        // configuration step. Any other successful reply ends the chain with only the progress
        // dialog hidden.
        OkHttpRequest.getAccessToken(this, loginName, loginPwd, new JsonCallback<AccessToken>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(AccessToken accessToken, Call call, Response response)
            {
                hideProgressDialog();

                if (response.code() == 200) {

                    if(accessToken != null){
                        if(!TextUtils.isEmpty(accessToken.getAccess_token())){
                            //设置登录access token并获取聚电话配置信息
                            UserSessionCache.get().setAccessToken(accessToken.getAccess_token());
                            UserSessionCache.get().setTokenExpiresTime(accessToken.getExpires_in());
                            getJuPhoneConfig();
                        }
                    }
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                try {
                    // request(Long.MAX_VALUE) buffers the whole body, and the buffer is cloned so
                    // reading it does not consume the source. A body containing the
                    // invalid-credentials marker shows the wrong name or password toast, and any
                    // other body shows the server-error toast. If reading throws, for instance
                    // with no response, the exception message is shown instead.
                    BufferedSource source = response.body().source();
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer().clone();
                    String result = buffer.readString(Charset.forName("UTF-8"));
                    String error_description = "invalid_username_or_password";
                    if(result.contains(error_description))
                        UnitedToast.showText(regActivity, "用户名或密码不正确", 2);
                    else
                        UnitedToast.showText(regActivity, "服务器数据异常!", 1);
                } catch (Exception e1) {
                    UnitedToast.showText(regActivity, e.getMessage(), 1);
                }
            }
        });
    }

    /****
     * 获取聚电话sdk的配置参数
     */
    private void getJuPhoneConfig() {
        // The configuration is stored, and the call client initialized, only on an accepted reply
        // with data. onAfter moves on to getUserinfo whether or not this call worked, so sign-in
        // continues without it.
        OkHttpRequest.getJuPhoneConfig(new JsonCallback<ResultObjNew<JuPhoneBean>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<JuPhoneBean> result, Call call, Response response) {

                if (Utils.isState(result.getCode()) && result.getData() != null) {

                    UserSessionCache.get().setJuPhoneConfig(result.getData());
                    initJuPhone();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                Log.i(TAG, String.valueOf(e.getMessage()));

            }

            @Override
            public void onAfter(ResultObjNew<JuPhoneBean> result, Exception e) {
                super.onAfter(result, e);
                getUserinfo();
            }
        });
    }

    /**
     * 聚电话初始化
     */
    private void initJuPhone() {
        // The client is initialized only when the stored configuration has a non-empty app key. It
        // reads the value that getJuPhoneConfig stored just before.
        if(UserSessionCache.get().getJuPhoneConfig().getAppKey() != null
                && !TextUtils.isEmpty(UserSessionCache.get().getJuPhoneConfig().getAppKey())){
            JPClientManager.getInstance().initialize(this);
        }
    }

    /****
     * 获取用户基本信息
     */
    private void getUserinfo() {
        // There is no onAfter here, so a failed code or an error stops the chain with a toast and
        // the main screen never opens. On success the account and password are saved along with
        // the user info.
        OkHttpRequest.getUserInfo(new JsonCallback<ResultObjNew<UserInfoNew>>() {
            @Override
            public void onSuccess(ResultObjNew<UserInfoNew> result, Call call, Response response) {

                hideProgressDialog();


                if (Utils.isState(result.getCode()) && result.getData() != null) {

                    UserInfoNew userInfoNew= result.getData();
                    UserSessionCache.get().setUserInfoNew(userInfoNew);
                    UserSessionCache.get().setAccount(loginName);
                    UserSessionCache.get().setPwd(confirmPwd);
                    // When a default community exists, its id, name, address, area id and phone
                    // are copied into the house cache, and the same id becomes the key UID.
                    // Without one, both stay as they were.
                    if(userInfoNew.getDefaultCommunity()!=null){
                        //保存当前默认小区
                        MyDefaultCommunity currentCommunity = new MyDefaultCommunity();
                        currentCommunity.setId(userInfoNew.getDefaultCommunity().getId());
                        currentCommunity.setName(userInfoNew.getDefaultCommunity().getName());
                        currentCommunity.setAddress(userInfoNew.getDefaultCommunity().getAddress());
                        // 设置小区的areaId
                        currentCommunity.setAreaId(userInfoNew.getDefaultCommunity().getAreaId());
                        currentCommunity.setTell(userInfoNew.getDefaultCommunity().getTel());
                        HouseSessionCache.get().setMyCommunity(currentCommunity);
                        // 设置当前房屋keyUID
                        HouseSessionCache.get().setKeyUid(userInfoNew.getDefaultCommunity().getId());
                    }
                    getHouseInfo();
                } else {
                    UnitedToast.showText(regActivity, result.getMessage(), 1);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                UnitedToast.showText(regActivity, e.getMessage(), 1);
            }
        });
    }

    /**
     * 获取房屋信息
     */
    private void getHouseInfo() {
        // The house is cached only on an accepted reply, but onAfter always continues to loginO2O.
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<House> result, Call call, Response response) {

                if (Utils.isState(result.getCode()) && result.getData() != null) {

                    House house = result.getData();
                    HouseSessionCache.get().setHouse(house);

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<House> result, Exception e) {
                super.onAfter(result, e);
                loginO2O();
            }
        });
    }

    /**
     * 登录
     */
    private void loginO2O() {

        // This reply type reports its status through getResultCode rather than getCode. On success
        // the community id comes from the user info that getUserinfo stored, which the chain
        // guarantees has already happened.
        OkHttpRequest.loginO2O(new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onSuccess(ResultObj<UserInfo> result, Call call, Response response) {

                if (Utils.isState(result.getResultCode()) && result.getData() != null) {

                    UserInfo userInfo = result.getData();
                    UserSessionCache.get().setUserInfo(userInfo);

                    //将小区ID赋值
                    UserSessionCache.get().getUserInfo().setComId(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId());

                    UserSessionCache.get().setIdnName(result.getIdnName());
                    Log.i("yueqih", "登录o2o成功！");

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObj<UserInfo> result, Exception e) {
                // Continues to getMyCommunity whether this login succeeded or failed.
                getMyCommunity();
            }

        });
    }

    /**
     * 获取小区信息
     */
    private void getMyCommunity(){
        // Looks up the community by the default community id from the stored user info. onAfter
        // always moves on to getTabBar.
        OkHttpRequest.getMyCommunity(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(), new JsonCallback<ResultObjNew<CommunityBean>>() {

            @Override
            public void onSuccess(ResultObjNew<CommunityBean> result, Call call, Response response) {
                if (Utils.isState(result.getCode()) && result.getData() != null) {

                    CommunityBean communityBean= result.getData();
                    UserSessionCache.get().setCommunityInfo(communityBean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<CommunityBean> result, Exception e) {
                super.onAfter(result, e);

                getTabBar();
            }
        });
    }

    private void getTabBar() {
        OkHttpRequest.getTabBar(UserSessionCache.get().getUserInfoNew().getDefaultCommunityId(), new JsonCallback<ResultListNew<TabBarBean>>() {
            @Override
            public void onSuccess(ResultListNew<TabBarBean> result, Call call, Response response) {
                // Tab entries are kept only on an accepted reply. A failure leaves tablist as it
                // was, so the main screen gets an empty navigation bar.
                hideProgressDialog();
                if (Utils.isState(result.getCode()) && result.getData() != null) {
                    tablist = result.getData();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.i("yueqih", "get tab bar failed by:" + e.getMessage());
                hideProgressDialog();
            }

            @Override
            public void onAfter(ResultListNew<TabBarBean> result, Exception e) {
                super.onAfter(result, e);
                //记录登录时间
                UserSessionCache.get().setGetTokenTime(System.currentTimeMillis());
                //记录当前用户登录方式
                UserSessionCache.get().setLoginType("phone_login");
                Bundle data = new Bundle();
                data.putBoolean("isLoginSuccess",true);
                data.putString("navigationBar",Utils.isListNotNull(tablist) ? new Gson().toJson(tablist) : "");
                startActivity(MainActivity.class,data);
                AppManager.getInstance().finishAllActivity();
            }
        });
    }

    /**
     * The spinner title is the selected server's name, or the please-select prompt when none is
     * chosen. A click stores the chosen bean, which onXmlClick later requires, and a long click
     * toasts its name and host.
     */
    private void initSpinner(List<PrivateCloudServerBean> list){
        MySpinner mySpinner = new MySpinner(this, UserSessionCache.get().getPrivateCloudServer() != null ? UserSessionCache.get().getPrivateCloudServer().getName() : getString(R.string.please_select_privateCloud),list);
        privateCloud_spinner.addView(mySpinner);
        mySpinner.setSpinner_ClickListener(new Spinner_ClickListener() {
            @Override
            public void ClickListener(PrivateCloudServerBean bean) {
                UserSessionCache.get().setPrivateCloudServer(bean);
            }

            @Override
            public void LongClickListener(PrivateCloudServerBean bean) {
                UnitedToast.showText(mContext, bean.getName() + "\n" + bean.getHost(), 2);
            }
        });
    }

    private void getPrivateCloudServerUrl(){
        OkHttpRequest.getPrivateCloudServerUrl(new JsonCallback<JSONArray>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(JSONArray jsonArray, Call call, Response response) {
                // fastjson turns the raw array into beans. Only a non-empty list is cached and
                // shown, and onAfter hides the progress dialog in both outcomes.
                List<PrivateCloudServerBean> list = JSONObject.parseArray(jsonArray.toString(),PrivateCloudServerBean.class);
                if (com.brirolor.global.util.Utils.isListNotNull(list)){
                    UserSessionCache.get().setPrivateCloudServerUrl(list);
                    initSpinner(list);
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


    /**
     * Keeps the field copies, the eye toggles and the register button's enabled state in step with
     * what the user types.
     */
    class TextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            loginName = et_login_name.getText().toString();
            loginPwd = et_login_pwd.getText().toString();
            confirmPwd = et_confirm_pwd.getText().toString();
            boolean hasName =  et_login_name.getText().length()>0;
            boolean hasPwd = et_login_pwd.getText().length()>0;
            boolean hasConfirmPwd = et_confirm_pwd.getText().length()>0;

            // When a password field empties, its toggle is hidden and unchecked. Unchecking fires
            // the toggle listener, so the field is masked again before the toggle reappears.
            if(hasPwd)
                tb_show_PW.setVisibility(View.VISIBLE);
            else {
                tb_show_PW.setVisibility(View.GONE);
                tb_show_PW.setChecked(false);
            }
            if(hasConfirmPwd)
                tb_show_confirm_PW.setVisibility(View.VISIBLE);
            else {
                tb_show_confirm_PW.setVisibility(View.GONE);
                tb_show_confirm_PW.setChecked(false);
            }

            // Enabled needs all three fields non-empty and a valid mobile number, with no check of
            // the agreement box. The box and the password rules are enforced later in onXmlClick.
            if(hasName&&hasPwd&&hasConfirmPwd&&Utils.isMobileNO(loginName))
                btn_register.setEnabled(true);
            else
                btn_register.setEnabled(false);
        }



        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
