/*
 * Runs the first step of password recovery: the user enters or confirms an account name, and the
 * server is asked about it. A click validates the trimmed input, then checkAccount asks whether
 * the account is known to the main service. If it is not, getPriCloud looks up a private-cloud
 * address for it. Each result ends in toForgetPwdActivity with a different set of flags and URL,
 * and that call closes this screen.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cymenia.cloudparking.ui.view.ClearEditText;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.DataCenterBackCommon;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class CheckAccountActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText et_check_account_name;
    private Button bt_next;
    private String defAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_account;
    }

    @Override
    protected void initView() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.forget_pwd);
        bt_next = (Button) findViewById(R.id.btn_check_account);
        et_check_account_name = (ClearEditText) findViewById(R.id.et_check_account_name);
        et_check_account_name.setFilters(new InputFilter[]{Utils.inputFilter()});
        bt_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent mIntent = getIntent();
        // The field may be prefilled from the "defaultAccount" extra; without extras, defAccount
        // stays null.
        if (mIntent != null && mIntent.getExtras() != null) {
            defAccount = mIntent.getExtras().getString("defaultAccount");
        }
        et_check_account_name.setText(defAccount);
        // Puts the cursor after any prefilled text, for example at index 5 for "alice".
        if (defAccount != null) {
            et_check_account_name.setSelection(defAccount.length());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_check_account) {
            String account = et_check_account_name.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected with a toast before any request
            // is made.
            if (TextUtils.isEmpty(account)) {
                showToast(getResources().getString(R.string.zhang_hao_bu_neng_wei_kong));
                return;
            }
            checkAccount(account);
        }
    }

    private void checkAccount(final String account) {
        // The current time in milliseconds, as a decimal string, is sent with the check.
        String timestamp = System.currentTimeMillis() + "";
        OkHttpRequest.checkAccountByNewUser(this, account, timestamp, new JsonCallback<DataCenterBackCommon<Boolean>>() {
            @Override
            public void onSuccess(DataCenterBackCommon<Boolean> booleanDataCenterBackCommon, Call call, Response response) {
                // Only an explicit TRUE in the data field counts as a known account; a null body,
                // null data or FALSE all fall through to the private-cloud lookup.
                if (null != booleanDataCenterBackCommon && Boolean.TRUE.equals(booleanDataCenterBackCommon.getData())) {
                    toForgetPwdActivity(false, true, account, "");
                } else {
                    getPriCloud(account);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 查询私有云地址
     */
    private void getPriCloud(final String loginName) {
        try {
            PublicApi.getPriUrl(loginName).enqueue(new com.brirolor.http.Callback<ResultObj<String>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<String>> call, com.brirolor.http.Response<ResultObj<String>> response) {
                    ResultObj<String> resultObj = response.body();
                    LoadingUtil.stopLoadingDialog();
                    // A state true with a non-empty URL routes with isHasPriUrl set and that URL.
                    // A state true with an empty URL, or a state false, routes with both flags
                    // false and an empty URL. A null body only closes the loading dialog and stays
                    // on this screen.
                    if (resultObj != null && resultObj.isState()) {
                        String priUrl = resultObj.getData();
                        Log.i("dev", "CheckAccount PriUrl:" + priUrl);
                        if (!TextUtils.isEmpty(priUrl)) {
                            toForgetPwdActivity(true, false, loginName, priUrl);
                        } else {
                            toForgetPwdActivity(false, false, loginName, "");
                        }
                    } else if (resultObj != null && !resultObj.isState()) {
                        toForgetPwdActivity(false, false, loginName, "");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    LoadingUtil.stopLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every lookup result lands here; the flags and URL record which case was hit, and the call
     * finishes this activity.
     */
    private void toForgetPwdActivity(boolean isHasPriUrl, boolean isMyWallCloud, String loginName, String url) {
        finish();
    }
}
