/*
 * Displays a six-character unlock password, one character per box, and lets the user copy it or
 * fetch a new one. The password comes from the launch bundle under "pwd", or from the server via
 * getHaiNaRandomUnlockPwd when that is missing or empty. Both paths end in setPwd, which splits
 * the password across the six TextViews bound in initView.
 */
package com.welmelor.app.activity;

import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.RandomPwd;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class DynamicPwdActivity extends BaseActivity {
    private String pwd;
    private TextView tv_pwd_1;
    private TextView tv_pwd_2;
    private TextView tv_pwd_3;
    private TextView tv_pwd_4;
    private TextView tv_pwd_5;
    private TextView tv_pwd_6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_pwd;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            pwd = bundle.getString("pwd");
        }
    }

    @Override
    protected void initView() {

        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.dynamic_pwd);
        mTitleBar.setBgColor(getResources().getColor(R.color.themeColor));

        // All six boxes share one typeface loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/title_font.otf");

        tv_pwd_1 = (TextView) findViewById(R.id.tv_pwd_1);
        tv_pwd_2 = (TextView) findViewById(R.id.tv_pwd_2);
        tv_pwd_3 = (TextView) findViewById(R.id.tv_pwd_3);
        tv_pwd_4 = (TextView) findViewById(R.id.tv_pwd_4);
        tv_pwd_5 = (TextView) findViewById(R.id.tv_pwd_5);
        tv_pwd_6 = (TextView) findViewById(R.id.tv_pwd_6);

        tv_pwd_1.setTypeface(typeface);
        tv_pwd_2.setTypeface(typeface);
        tv_pwd_3.setTypeface(typeface);
        tv_pwd_4.setTypeface(typeface);
        tv_pwd_5.setTypeface(typeface);
        tv_pwd_6.setTypeface(typeface);
    }

    @Override
    protected void initData() {
        // TextUtils.isEmpty treats both null and "" as missing, so either one triggers a server
        // fetch.
        if (TextUtils.isEmpty(pwd)) {
            getHaiNaRandomUnlockPwd();
        } else {

            setPwd();
        }

    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.tv_pwd_copy) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies whatever pwd holds at that moment, so after a refresh the newest password is
            // the one copied.
            clipboardManager.setText(pwd);
            showToast(R.string.copy_success);
        } else if (v.getId() == R.id.layout_getPwd){
            getHaiNaRandomUnlockPwd();
        }
    }

    /**
     * 获取随机开锁密码
     */
    public void getHaiNaRandomUnlockPwd() {
        LoadingUtil.showLoadingDialog(this);
        // The loading dialog is closed on both success and error. pwd is replaced only when the
        // code passes Utils.isState and data is present; otherwise the old characters stay on
        // screen and a long toast reports failure.
        OkHttpRequest.getRandomPwd(1, new JsonCallback<ResultObjNew<RandomPwd>>() {
            @Override
            public void onSuccess(ResultObjNew<RandomPwd> randomPwdResultObjNew, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                if (Utils.isState(randomPwdResultObjNew.getCode())
                        && randomPwdResultObjNew.getData() != null) {
                    RandomPwd randomPwd = randomPwdResultObjNew.getData();
                    pwd = randomPwd.getPassWord();
                    setPwd();

                } else {
                    UnitedToast.showText(DynamicPwdActivity.this, R.string.get_random_pwd_failure, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                UnitedToast.showText(DynamicPwdActivity.this, R.string.get_random_pwd_failure, Toast.LENGTH_LONG);
            }
        });
    }

    private void setPwd() {
        // Assumes pwd has at least six characters: for "482913", box 1 shows "4" and box 6 shows
        // "3". A shorter string throws StringIndexOutOfBoundsException at the first missing index,
        // and characters past the sixth are not shown.
        tv_pwd_1.setText(pwd.substring(0, 1));
        tv_pwd_2.setText(pwd.substring(1, 2));
        tv_pwd_3.setText(pwd.substring(2, 3));
        tv_pwd_4.setText(pwd.substring(3, 4));
        tv_pwd_5.setText(pwd.substring(4, 5));
        tv_pwd_6.setText(pwd.substring(5, 6));
    }
}
