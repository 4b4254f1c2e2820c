/*
 * Runs the password reset screen, where the user enters a phone number, a verification code and a
 * new password, and a private cloud server must be chosen from a spinner before either request is
 * sent. A shared TextWatcher copies the three inputs into fields and enables the buttons, and
 * onXmlClick reads those fields. Both "get code" and "reset" first check the anonymous access
 * token's age, fetch a new token if needed, and then resume the requested action recorded in type.
 * The server list comes from UserSessionCache or is fetched once, and a 60-second TimeCount blocks
 * repeat code requests.
 */
package com.welmelor.app.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cymenia.cloudparking.ui.view.ClearEditText;
import com.brirolor.global.entity.PrivateCloudServerBean;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.UnitedToast;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.MySpinner;
import com.welmelor.app.ui.Spinner_ClickListener;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetPwdActivity extends BaseActivity {

    private Context context;
    private ClearEditText et_login_name;
    private TimeCount time;
    private Button btn_ok;
    private TextView tv_getCode;
    private ClearEditText et_verify_code;
    private ClearEditText et_confirm_pwd;
    private ToggleButton tb_show_confirm_PW;
    /**
     * These three copies of the inputs are refreshed by TextChange on every edit, so the request
     * methods read them instead of the views.
     */
    private String verify_code;
    private String confirmPwd;
    private String loginName;
    /**
     * Set only in the token success callback and passed to Utils.isTimeExpend to decide whether a
     * new token must be fetched.
     */
    private Date getTokenTime;
    private int expires_in;
    /**
     * Pending action: 0 means reset the password and 1 means send a code; the token callback reads
     * it to continue after a fresh token arrives.
     */
    private int type;
    private LinearLayout privateCloud_spinner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.reset_pwd);
        et_login_name = (ClearEditText) findViewById(R.id.et_login_name);
        et_login_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates only when focus leaves, using loginName as last copied by TextChange;
                // an empty field gives no toast.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(loginName) && !Utils.isMobileNO(loginName)) {
                        UnitedToast.showText(ForgetPwdActivity.this, R.string.enter_correct_No, 2);
                    }
                }
            }
        });

        et_verify_code = (ClearEditText) findViewById(R.id.et_verify_code);
        et_verify_code.setFilters(new InputFilter[]{Utils.inputFilter()});
        et_confirm_pwd = (ClearEditText) findViewById(R.id.et_confirm_pwd);
        // LengthFilter(16) caps the new password at 16 characters on top of the shared filter.
        et_confirm_pwd.setFilters(new InputFilter[]{Utils.inputFilter(), new InputFilter.LengthFilter(16)});

        tb_show_confirm_PW = (ToggleButton) findViewById(R.id.tb_show_confirm_PW);
        tb_show_confirm_PW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it again, and the eye
                // icon is swapped to match.
                if (isChecked) {
                    et_confirm_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    tb_show_confirm_PW.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eye));

                } else {
                    et_confirm_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    tb_show_confirm_PW.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_close_eye));
                }
            }
        });

        // One watcher instance serves all three fields, so an edit in any of them re-evaluates the
        // toggle and both buttons together.
        TextChange textChange = new TextChange();
        et_login_name.addTextChangedListener(textChange);
        et_verify_code.addTextChangedListener(textChange);
        et_confirm_pwd.addTextChangedListener(textChange);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_getCode.setOnClickListener(this);

        privateCloud_spinner = (LinearLayout) findViewById(R.id.spinner_server);
    }

    @Override
    protected void initData() {
        context = this;
        // 60 000 ms total with 1 000 ms ticks; the same instance is restarted by each successful
        // code request.
        time = new TimeCount(60000, 1000);

        // A cached, non-empty server list builds the spinner right away; otherwise the list is
        // fetched and the spinner is built in that callback.
        List<PrivateCloudServerBean> privateCloudServerUrl = UserSessionCache.get().getPrivateCloudServerUrl();
        if (privateCloudServerUrl == null || privateCloudServerUrl.isEmpty()) {
            getPrivateCloudServerUrl();
        } else {
            initSpinner(privateCloudServerUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch the views after the screen is
        // gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onXmlClick(View v) {
        super.onXmlClick(v);
        OkHttpRequest.setServer();
        // Neither action runs until a server has been picked in the spinner, which stores it in
        // UserSessionCache.
        if (UserSessionCache.get().getPrivateCloudServer() == null) {
            UnitedToast.showText(this, R.string.please_select_privateCloud, 2);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ok:
                // Recorded before the token check so that, if a token has to be fetched first, its
                // callback knows to call resetPw.
                type = 0;
                if (!Utils.pwdRule(et_confirm_pwd.getText().toString())) {
                    UnitedToast.showText(this, R.string.pwd_rule, 2);
                    return;
                }
                // The password rule is checked first, then the phone number; a bad number stops
                // here with a toast and no request is sent.
                if (Utils.isMobileNO(loginName)) {
                    if (Utils.isTimeExpend(getTokenTime, expires_in)) {
                        getAccessTokenWithoutLogin();
                    } else {
                        resetPw();
                    }
                } else {
                    UnitedToast.showText(this, R.string.enter_correct_No, 2);
                }
                break;
            case R.id.tv_getCode:
                type = 1;
                if (Utils.isTimeExpend(getTokenTime, expires_in)) {
                    getAccessTokenWithoutLogin();
                } else {
                    getCode();
                }
                break;
        }
    }

    private void getAccessTokenWithoutLogin() {
        OkHttpRequest.getAccessTokenWithoutLogin(this, new JsonCallback<AccessToken>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(AccessToken accessToken, Call call, Response response) {
                hideProgressDialog();
                // Only a 200 response with a non-empty token stores it, stamps the time and
                // resumes the pending action; a 200 without a token just ends with the dialog
                // hidden.
                if (response.code() == 200) {
                    if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccess_token())) {
                        UserSessionCache.get().setAccessToken(accessToken.getAccess_token());
                        expires_in = accessToken.getExpires_in();
                        // This timestamp, together with expires_in, is what the next click checks
                        // to decide whether the token can be reused.
                        getTokenTime = new Date(System.currentTimeMillis());
                        if (type == 0)
                            resetPw();
                        else
                            getCode();
                    }
                } else {
                    UnitedToast.showText(ForgetPwdActivity.this, accessToken.getError(), 1);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                hideProgressDialog();
                UnitedToast.showText(ForgetPwdActivity.this, e.getMessage(), 1);
            }
        });
    }

    private void resetPw() {
        // Sends the values captured by TextChange; on success the toast is shown and the screen
        // closes, otherwise the server message is shown.
        OkHttpRequest.resetPw(this, loginName, confirmPwd, verify_code, new JsonCallback<ResultObjNew<Object>>() {
            @Override
            public void onSuccess(ResultObjNew<Object> ron, Call call, Response response) {
                hideProgressDialog();
                if (Utils.isState(ron.getCode())) {
                    UnitedToast.showText(ForgetPwdActivity.this, R.string.pwd_change_successful,
                            0);
                    finish();
                } else {
                    UnitedToast.showText(ForgetPwdActivity.this, ron.getMessage(), 1);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                UnitedToast.showText(ForgetPwdActivity.this, e.getMessage(), 1);
            }
        });
    }

    private void getCode() {
        OkHttpRequest.getVerifyCode(this, loginName, new JsonCallback<ResultObjNew<Object>>() {
            @Override
            public void onSuccess(ResultObjNew<Object> ron, Call call, Response response) {
                hideProgressDialog();
                // The countdown starts on every response that reaches onSuccess, including ones
                // whose code reports failure, so the user waits 60 s either way.
                time.start();
                if (Utils.isState(ron.getCode())) {
                    UnitedToast.showText(ForgetPwdActivity.this, R.string.send_success,
                            0);
                } else {
                    UnitedToast.showText(ForgetPwdActivity.this, ron.getMessage(), 1);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                UnitedToast.showText(ForgetPwdActivity.this, e.getMessage(), 1);
            }
        });
    }

    private void initSpinner(List<PrivateCloudServerBean> data) {
        // The label shows the name of the server already in the session, or the "please select"
        // prompt when none is chosen.
        MySpinner spinner = new MySpinner(this,
                UserSessionCache.get().getPrivateCloudServer() != null ?
                        UserSessionCache.get().getPrivateCloudServer().getName() :
                        getString(R.string.please_select_privateCloud), data);
        privateCloud_spinner.addView(spinner);

        spinner.setSpinner_ClickListener(new Spinner_ClickListener() {
            @Override
            public void ClickListener(PrivateCloudServerBean serverBean) {
                // Storing the choice here is what lets onXmlClick pass its server check.
                UserSessionCache.get().setPrivateCloudServer(serverBean);
            }

            @Override
            public void LongClickListener(PrivateCloudServerBean serverBean) {
                // A long press shows the server's name and host on two lines.
                UnitedToast.showText(mContext, serverBean.getName() + "\n" + serverBean.getHost()
                        , 2);
            }
        });
    }

    private void getPrivateCloudServerUrl() {
        OkHttpRequest.getPrivateCloudServerUrl(new JsonCallback<JSONArray>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(JSONArray json, Call call, Response response) {
                // Parses the raw array into beans; the list is cached and the spinner is built
                // only when the result passes isListNotNull, otherwise nothing is shown.
                List<PrivateCloudServerBean> serverBeans = JSONObject.parseArray(json.toString(),
                        PrivateCloudServerBean.class);
                if (com.brirolor.global.util.Utils.isListNotNull(serverBeans)) {
                    UserSessionCache.get().setPrivateCloudServerUrl(serverBeans);
                    initSpinner(serverBeans);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(JSONArray json, Exception e) {
                super.onAfter(json, e);
                // Hides the dialog opened in onBefore on both the success and the error path.
                hideProgressDialog();
            }
        });

    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_getCode.setText(R.string.get_verification_code);
            // Makes the text clickable again once the 60 s have run out.
            tv_getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_getCode.setClickable(false);
            // Seconds are truncated by integer division, so a tick at 59 998 ms shows 59, and 999
            // ms shows 0.
            tv_getCode.setText(String.format(getString(R.string.countdown_second), String.valueOf
                    (millisUntilFinished / 1000)));
        }
    }

    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            loginName = et_login_name.getText().toString();
            verify_code = et_verify_code.getText().toString();
            confirmPwd = et_confirm_pwd.getText().toString();
            // Length checks read the views directly; the string copies above feed the phone number
            // check and the requests.
            boolean loginNameHasContent = et_login_name.getText().length() > 0;
            boolean pwdHasContent = et_confirm_pwd.getText().length() > 0;
            boolean verify_codeHasContent = et_verify_code.getText().length() > 0;
            if (pwdHasContent) {
                tb_show_confirm_PW.setVisibility(View.VISIBLE);
            } else {
                // Unchecking when the field empties fires the toggle listener, so the password is
                // masked again before the toggle reappears.
                tb_show_confirm_PW.setVisibility(View.GONE);
                tb_show_confirm_PW.setChecked(false);
            }

            // Requesting a code needs only a valid phone number, while submitting also needs a
            // code and a password.
            if (loginNameHasContent && Utils.isMobileNO(loginName)) {
                tv_getCode.setEnabled(true);
            } else {
                tv_getCode.setEnabled(false);
            }
            if (loginNameHasContent && pwdHasContent && verify_codeHasContent && Utils.isMobileNO(loginName)) {
                btn_ok.setEnabled(true);
            } else {
                btn_ok.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
