/*
 * Lets a logged-in user change their password. Three length-capped fields feed one text watcher,
 * which caches their contents, shows the eye toggles and enables submit only when all three are
 * non-empty. On submit, the cached strings go through ordered local checks, including one against
 * the session's stored password, and each failure stops with a toast. Only after every check
 * passes is the remote change requested. A successful reply replaces the session's password and
 * closes the screen; any other reply or error shows its message.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirolor.global.entity.ResultBoolean;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.UnitedToast;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;

/**
 * 修改密码activity
 */

public class ModifyPwdActivity extends BaseActivity {
    private EditText et_pwd_old;
    private EditText et_pwd;
    private EditText et_pwd_confirm;
    private ToggleButton tb_show_old_PW;
    private ToggleButton tb_show_PW;
    private ToggleButton tb_show_confirm_PW;
    /**
     * old_pwd, pwd and confirmPwd mirror the three input fields. Only pwdWatcher refreshes
     * them, and the submit and focus checks read these copies rather than the views.
     */
    private String old_pwd;//原密码
    private String pwd;
    private String confirmPwd;
    private Button btn_submit;
    /**
     * Set to this activity in initData and used as the context for the focus and submit toasts, so
     * it stays null until initData has run.
     */
    private Activity activity;

    @Override
    protected int getLayoutId() {
        return com.welmelor.app.R.layout.activity_modify_pwd;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.change_password);
        titleBar.setBgColor(getResources().getColor(R.color.themeColor));
        et_pwd_old = (EditText) findViewById(R.id.et_pwd_old);
        // Each field gets the shared character filter from Utils plus a 16-character cap, so
        // typing or pasting past 16 characters is cut off as it is entered.
        et_pwd_old.setFilters(new InputFilter[]{Utils.inputFilter(), new InputFilter.LengthFilter(16)});//密码输入限制
        // All three fields share pwdWatcher, so an edit in any one of them rereads all three.
        et_pwd_old.addTextChangedListener(pwdWatcher);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd.setFilters(new InputFilter[]{Utils.inputFilter(), new InputFilter.LengthFilter(16)});//密码输入限制
        et_pwd.addTextChangedListener(pwdWatcher);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
        et_pwd_confirm.setFilters(new InputFilter[]{Utils.inputFilter(), new InputFilter.LengthFilter(16)});//密码输入限制
        et_pwd_confirm.addTextChangedListener(pwdWatcher);
        // The mismatch toast appears only when this field loses focus and both new-password copies
        // are non-empty: pwd "abc123" with confirm "abc12" shows it, while an empty confirm field
        // shows nothing.
        et_pwd_confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(confirmPwd) && !TextUtils.isEmpty(pwd) && !confirmPwd.equals(pwd)) {
                        UnitedToast.showText(activity, com.welmelor.app.R.string.mi_ma_inconsistent, 2);
                    }
                }
            }
        });

        tb_show_confirm_PW = (ToggleButton) findViewById(R.id.tb_show_confirm_PW);
        // Checked shows the confirm text in plain form with the open-eye icon; unchecked masks it
        // again with the closed-eye icon.
        tb_show_confirm_PW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tb_show_confirm_PW.setBackgroundDrawable(getResources().getDrawable(com.welmelor.app.R.drawable.ic_eye));
                } else {
                    et_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tb_show_confirm_PW.setBackgroundDrawable(getResources().getDrawable(com.welmelor.app.R.drawable.ic_close_eye));
                }
            }
        });
        tb_show_PW = (ToggleButton) findViewById(R.id.tb_show_PW);
        // Same switch for the new-password field. The watcher unchecks it whenever that field
        // empties, so new text starts masked.
        tb_show_PW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tb_show_PW.setBackgroundDrawable(getResources().getDrawable(com.welmelor.app.R.drawable.ic_eye));
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tb_show_PW.setBackgroundDrawable(getResources().getDrawable(com.welmelor.app.R.drawable.ic_close_eye));
                }
            }
        });
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        activity = this;
    }

    /**
     * All work happens in onTextChanged, which rereads every field instead of using the changed
     * text s, so the cached copies match all three views after any edit.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            old_pwd = et_pwd_old.getText().toString();
            pwd = et_pwd.getText().toString();
            confirmPwd = et_pwd_confirm.getText().toString();
            boolean isOldPwd = (old_pwd.length() > 0);
            boolean isPwd = (pwd.length() > 0);
            boolean isConfirmPwd = (confirmPwd.length() > 0);
            // Emptying the field hides its toggle and sets it unchecked; if it was checked, its
            // listener masks the field again.
            if (isPwd) {
                tb_show_PW.setVisibility(View.VISIBLE);
            } else {
                tb_show_PW.setVisibility(View.GONE);
                tb_show_PW.setChecked(false);
            }
            if (isConfirmPwd) {
                tb_show_confirm_PW.setVisibility(View.VISIBLE);
            } else {
                tb_show_confirm_PW.setVisibility(View.GONE);
                tb_show_confirm_PW.setChecked(false);
            }
            // Submit is enabled only when each of the three fields holds at least one character;
            // content rules are left to onXmlClick.
            if (isOldPwd && isPwd && isConfirmPwd) {
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    protected void onXmlClick(View view) {
        super.onXmlClick(view);
        // The checks run in a fixed order and stop at the first failure, so the user sees exactly
        // one toast per tap.
        if (view.getId() == R.id.btn_submit) {
            if (TextUtils.isEmpty(old_pwd)) {
                UnitedToast.showText(activity, com.welmelor.app.R.string.pwd_is_not_null, 2);
                return;
            }
            // The old password is compared with the one cached in UserSessionCache, so a wrong old
            // password is rejected before any request is sent.
            if (!old_pwd.equals(UserSessionCache.get().getPwd())) {
                UnitedToast.showText(activity, com.welmelor.app.R.string.old_pwd_not_true, 2);
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                UnitedToast.showText(activity, com.welmelor.app.R.string.new_mi_ma_bu_neng_wei_kong, 2);
                return;
            }
            if (!Utils.pwdRule(pwd)) {
                UnitedToast.showText(activity, com.welmelor.app.R.string.pwd_rule, 2);
                return;
            }
            // Reusing the old password as the new one is refused even when it passes pwdRule.
            if (old_pwd.equals(pwd)) {
                UnitedToast.showText(activity, com.welmelor.app.R.string.old_pwd_not_and_new_pwd_inconsistent, 2);
                return;
            }
            if (TextUtils.isEmpty(confirmPwd)) {
                UnitedToast.showText(activity, com.welmelor.app.R.string.que_mi_ma_bu_neng_wei_kong, 2);
                return;
            }
            if (!pwd.equals(confirmPwd)) {
                UnitedToast.showText(activity, R.string.register_pass_error, 2);
                return;
            }
            // By this point confirmPwd equals pwd, so the value sent is the validated new
            // password.
            modifyUserPwd(old_pwd, confirmPwd);
        }
    }

    /**
     * 修改用户密码
     */
    private void modifyUserPwd(final String oldPwd, final String newPwd) {
        // The progress dialog shown in onBefore is hidden again in onAfter.
        OkHttpRequest.modifyUserPwd(this, oldPwd, newPwd, new JsonCallback<ResultBoolean>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultBoolean response, Call call, okhttp3.Response httpResponse) {
                // Success needs both a code accepted by Utils.isState and a true data flag. Only
                // then is the cached session password replaced, so later old-password checks
                // compare against the new value.
                if (Utils.isState(response.getCode()) && response.getData()) {
                    UnitedToast.showText(ModifyPwdActivity.this, R.string.pwd_change_successful, Toast.LENGTH_SHORT);
                    UserSessionCache.get().setPwd(newPwd);
                    finish();
                } else {
                    // Any other reply shows the server's message and keeps the screen open for
                    // another try.
                    UnitedToast.showText(ModifyPwdActivity.this, response.getMessage(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                UnitedToast.showText(ModifyPwdActivity.this, e.getMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onAfter(ResultBoolean response, Exception e) {
                super.onAfter(response, e);
                hideProgressDialog();
            }
        });
    }
}
