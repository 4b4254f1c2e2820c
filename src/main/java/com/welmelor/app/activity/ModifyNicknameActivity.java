/*
 * Lets the user edit their nickname, starting from the value passed in under the "nickname" extra.
 * A TextWatcher rejects each insert that contains listed punctuation or symbol characters by
 * restoring the previous text and cursor, using resetText to skip the check on its own restore.
 * Submit trims the text, refuses an empty or unchanged name, and sends it to the server; on
 * success it updates the cached user info and returns the new name to the caller with RESULT_OK.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirolor.global.entity.ResultBoolean;
import com.brirolor.global.entity.UserInfoNew;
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
import okhttp3.Response;

public class ModifyNicknameActivity extends BaseActivity {

    private TextWatcher satcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The snapshot is taken only for user edits, so a restore never overwrites the text it
            // is restoring.
            if (!resetText) {
                cursorPos = et_nickname.getSelectionEnd();
                textBeforeChange = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!resetText) {
                try {
                    if (count >= 0) {
                        // Only the inserted text is checked. The class rule catches an insert
                        // of exactly one listed character, and the \p{So} rule catches a symbol
                        // anywhere in it.
                        if (s.toString().substring(start, start + count).matches("[`~!@#$%^&*()+=|{}':;',\\[\\]" +
                                ".<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]") || s.toString()
                                .substring(start, start + count).matches(".*\\p{So}.*")) {
                            // setText below re-enters this watcher; the flag makes that nested
                            // call skip the check and clear the flag, so the restore is not
                            // checked again.
                            resetText = true;
                            et_nickname.setText(textBeforeChange);
                            // The caret goes back to where it was before the rejected insert,
                            // which is within the restored text.
                            et_nickname.setSelection(cursorPos);
                            et_nickname.invalidate();
                            UnitedToast.showText(ModifyNicknameActivity.this,
                                    R.string.cannot_input_emoji_special_characters, 2);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            } else {
                resetText = false;
            }

            // Runs after both normal edits and restores, so the button follows the current text;
            // whitespace alone enables it, and the trim on submit rejects it later.
            boolean hasContent = et_nickname.getText().length() > 0;
            if (hasContent) {
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private static final int REQUEST_CODE_NICKNAME = 4;
    private EditText et_nickname;
    private Button btn_submit;
    private String name;
    private boolean resetText;
    private int cursorPos;
    private String textBeforeChange;

    @Override
    protected void initBundle(Bundle bundle) {
        // Without a bundle name stays null, so the field starts empty and the "same as old" check
        // can never match.
        if (bundle != null)
            name = bundle.getString("nickname");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initView() {
        TitleBar ttb = (TitleBar) findViewById(R.id.title_bar);
        ttb.setTitle(R.string.modify_nikname);
        ttb.setBgColor(getResources().getColor(R.color.themeColor));
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.addTextChangedListener(satcher);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(name)) {
            et_nickname.setText(name);
            // Puts the caret after the prefilled name, ready for editing.
            et_nickname.setSelection(name.length());
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Trimmed before both checks, so "  bob " is compared with the old name as "bob".
                String newNickname = et_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(newNickname)) {
                    showToast(R.string.nikname_is_not_null);
                    return;
                }
                if (newNickname.equals(name)) {
                    showToast(R.string.nikname_is_not_same_with_old);
                    return;
                }
                updateNewInfo(newNickname);
                break;
        }
    }

    public void updateNewInfo(final String newName) {
        OkHttpRequest.modifyUser(this, "/nickname", newName, new
                JsonCallback<ResultBoolean>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultBoolean rb, Call call, Response
                            response) {
                        // The cached user info gets the new nickname so the session matches what
                        // the server now holds.
                        if (Utils.isState(rb.getCode())) {
                            UserInfoNew userInfoNew = UserSessionCache.get().getUserInfoNew();
                            userInfoNew.setNickname(newName);
                            UserSessionCache.get().setUserInfoNew(userInfoNew);
                            UnitedToast.showText(ModifyNicknameActivity.this, R.string.save_successful, 0);
                            hideProgressDialog();

                            // The caller reads the new name from the "nickname" extra of this
                            // result.
                            Intent it = new Intent();
                            it.putExtra("nickname", newName);
                            setResult(Activity.RESULT_OK, it);
                            finish();
                        } else {
                            UnitedToast.showText(ModifyNicknameActivity.this, rb.getMessage
                                    (), 1);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Shows a generic network message rather than the exception text.
                        UnitedToast.showText(ModifyNicknameActivity.this, R.string
                                .network_exception, 1);
                    }

                    @Override
                    public void onAfter(ResultBoolean result, Exception e) {
                        // Always hides the dialog, which also covers the failure branch of
                        // onSuccess where it is not hidden.
                        hideProgressDialog();
                    }
                });

    }
}
