/*
 * Full-width popup that collects a six-character payment password. A TextWatcher on the input
 * waits until the text reaches PWD_LENGTH, copies it, clears the field and passes the copy to the
 * listener set with setOnPwdInputFinishListener. The title is set separately through setTitle.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 从底部弹出的 6 位支付密码输入框，输满 6 位回调 inputFinish 并清空
 */
public class PayPwdPop extends PopupWindow {

    public static final int PWD_LENGTH = 6;

    public interface OnPwdInputFinish {
        void inputFinish(String psw);
    }

    private final TextView tvTitle;
    private final EditText etPwd;
    private OnPwdInputFinish listener;

    public PayPwdPop(Activity activity) {
        // The final true makes the popup focusable, so the EditText can receive keyboard input.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_pay_pwd, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        tvTitle = (TextView) view.findViewById(R.id.tv_pay_pwd_title);
        etPwd = (EditText) view.findViewById(R.id.et_pay_pwd);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is exact equality, so the callback fires when the sixth character is
                // typed. Pasting text longer than six characters does not trigger it.
                if (s.length() == PWD_LENGTH) {
                    String psw = s.toString();
                    // The field is cleared before the callback so it is empty for the next
                    // attempt. clear() re-enters afterTextChanged with length 0, which the length
                    // check ignores.
                    s.clear();
                    if (listener != null) {
                        listener.inputFinish(psw);
                    }
                }
            }
        });
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setOnPwdInputFinishListener(OnPwdInputFinish listener) {
        this.listener = listener;
    }
}
