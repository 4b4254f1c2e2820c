/*
 * A confirm/cancel dialog built from the dialog_common layout. The setters only store the title,
 * message, button texts and listeners in fields. onCreate inflates the layout, finds the views,
 * then copies those fields into them and wires the buttons, so the setters must be called before
 * the dialog is first created. Confirm only calls its listener. Cancel calls its listener, or
 * dismisses the dialog when no cancel listener is set.
 */
package com.brirolor.ucloud.communitypicker.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirolor.ucloud.communitypicker.R;

public class NormalDialog extends Dialog {

    private TextView tv_title;
    private TextView tv_message;
    private Button btn_cancel;
    private Button btn_confirm;

    private String title;//设置标题
    private String message;//设置内容
    private String yesStr;//确定按钮文本
    private String noStr;//取消按钮文本

    private OnCancelClickListener mCancelClickListener;//取消监听事件
    private OnConfirmClickListener mConfirmClickListener;//确定监听事件

    public NormalDialog(Context context) {
        // Applies the SmartDialogStyle theme to the dialog window.
        super(context, R.style.SmartDialogStyle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because findViewById searches the inflated
        // content and would return null without it.
        setContentView(R.layout.dialog_common);

        initView();

        initData();

        initEvent();
    }

    /** 初始化组件 **/
    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
    }


    /** 初始化数据，可根据设置的属性进行一些适当操作 */
    private void initData() {
        // An empty title leaves the layout's own title text unchanged.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        } else {
            // With no message, the message view is removed from the layout instead of showing an
            // empty line.
            tv_message.setVisibility(View.GONE);
        }

        // Button texts are replaced only when set, so the layout's default labels stay otherwise.
        if (!TextUtils.isEmpty(yesStr)) btn_confirm.setText(yesStr);
        if (!TextUtils.isEmpty(noStr)) btn_cancel.setText(noStr);
    }


    private void initEvent() {
        //'确定'按钮点击操作
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm never closes the dialog by itself; the listener has to call dismiss if
                // it should close.
                if (mConfirmClickListener != null) mConfirmClickListener.onConfirmClick();
            }
        });
        //'取消'按钮点击操作
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel listener replaces the default dismiss, so it must close the dialog
                // itself if that is wanted.
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                } else { //默认点击“取消”按钮后弹框消失
                    dismiss();
                }
            }
        });
    }

    /**
     * 设置标题的显示内容
     **/
    public void setTitle(String title) {
        // Only stores the text, which reaches the view in onCreate; a call after the dialog is
        // created has no visible effect.
        this.title =title;
    }

    /**
     * 设置内容的显示内容
     **/
    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * 设置"确定" 按钮的文本和点击事件
     **/
    public void setConfirmClickListener(String yesStr, OnConfirmClickListener listener) {
        // An empty text keeps any earlier text, but the listener is always replaced, even by null.
        if (!TextUtils.isEmpty(yesStr)) this.yesStr = yesStr;
        this.mConfirmClickListener = listener;
    }


    /**
     * 设置"取消" 按钮的文本和点击事件
     **/
    public void setCancelClickListener(String noStr, OnCancelClickListener listener) {
        // Passing a null listener brings back the default dismiss on cancel.
        if (!TextUtils.isEmpty(noStr)) this.noStr = noStr;
        this.mCancelClickListener = listener;
    }

    /**
     * '取消'按钮监听事件
     **/
    public interface OnCancelClickListener {
        void onCancelClick();
    }


    /**
     * '确定'按钮监听事件
     **/
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
