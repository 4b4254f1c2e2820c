/*
 * Collects feedback text and submits it, closing the screen only once the server accepts it.
 * initView wires the back arrow and the submit button, and a submit click goes through onXmlClick.
 * That method rejects blank input, shows a progress dialog and sends the text with
 * OkHttpRequest.feedback. The callback hides the dialog on every outcome, then either closes the
 * page or shows the server's message or a network error toast.
 */
package com.welmelor.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirolor.global.entity.ResultBoolean;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.UnitedToast;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈：写下内容提交给服务器，成功后关闭
 */
public class SuggestActivity extends BaseActivity {

    /**
     * Holds the feedback text; it is read only when submit is pressed.
     */
    private EditText et_suggest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.feedback);
        titleBar.setOnLeftIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_suggest = (EditText) findViewById(R.id.et_suggest);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        // The activity itself is the listener; onXmlClick filters the clicks it receives by view
        // id.
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() != R.id.btn_submit) {
            return;
        }
        // Trimming first means input of only spaces becomes an empty string and is caught by the
        // empty check below.
        String content = et_suggest.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UnitedToast.showText(this, getString(R.string.feedback_empty), 2);
            return;
        }
        // Shown before the request and hidden in both callbacks, so it does not stay up after any
        // reply.
        showProgressDialog();
        OkHttpRequest.feedback(this, content, new JsonCallback<ResultBoolean>() {
            @Override
            public void onSuccess(ResultBoolean result, Call call, Response response) {
                hideProgressDialog();
                // A reply whose code Utils.isState rejects keeps the page open and shows the
                // server's own message instead.
                if (Utils.isState(result.getCode())) {
                    UnitedToast.showText(SuggestActivity.this, getString(R.string.feedback_success), 2);
                    finish();
                } else {
                    UnitedToast.showText(SuggestActivity.this, result.getMessage(), 2);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The parent handler still runs before the dialog is hidden and the generic
                // network toast is shown.
                super.onError(call, response, e);
                hideProgressDialog();
                UnitedToast.showText(SuggestActivity.this, getString(R.string.network_exception), 2);
            }
        });
    }
}
