/*
 * A two-button payment dialog: the title, button labels and listeners are stored by setters before
 * it is shown, then onCreate inflates dialog_pay and applies them in the order initView, initData,
 * initEvent. Cancel calls its listener if set and otherwise just dismisses, while confirm never
 * dismisses by itself.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;

public class PayDialog extends Dialog {
    private OnConfirmClickListener mConfirmClickListener;
    private OnCancelClickListener mCancelClickListener;
    private TextView tv_title;

    private Button btn_confirm, btn_cancel; // 点击事件
    private String title;
    private String yesStr, noStr;

    public PayDialog(Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);

        // Order matters: initData and initEvent use the views found here.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // 点击事件
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);

        // 标题消息
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
    }

    private void initData() {
        // Null checks suffice for the labels because the setters never store empty ones, but an
        // empty title still replaces the layout text.
        if (title != null) {
            tv_title.setText(title);
        }
        if (yesStr != null) {
            btn_confirm.setText(yesStr);
        }
        if (noStr != null) {
            btn_cancel.setText(noStr);
        }
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping confirm with no listener does nothing.
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onConfirmClick();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                } else {
                    // With a cancel listener set, dismissing is left to that listener.
                    dismiss();
                }
            }
        });
    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Overload for String arguments: a String call only stores the text for the layout's title
        // view, read once in onCreate, and does not set the window title.
        this.title = title;
    }

    /**
     * 设置确定按钮
     */
    public void setConfirmClickListener(String showYesStr, OnConfirmClickListener listener) {
        // An empty label is ignored and keeps any earlier one, while the listener is replaced even
        // when null.
        if (!TextUtils.isEmpty(showYesStr)) {
            this.yesStr = showYesStr;
        }

        this.mConfirmClickListener = listener;
    }

    /**
     * 设置取消按钮
     */
    public void setCancelClickListener(String showNoStr, OnCancelClickListener cancelClickListener) {
        if (!TextUtils.isEmpty(showNoStr)) {
            this.noStr = showNoStr;
        }

        this.mCancelClickListener = cancelClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
