/*
 * A confirm/cancel dialog whose title, message, tips, icon, button labels and listeners are set
 * through setters that only store fields. onCreate inflates the layout and applies those fields
 * once, in the order initView, initData, initEvent, so setters (other than setBtn_textColor) must
 * be called before the dialog is first shown. The shared static message and tips views are
 * re-pointed at this dialog's views on every start and released on stop only if they still belong
 * to it. Cancel falls back to dismissing when no cancel listener is set.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 通用的dialog
 */
public class CommonDialog extends Dialog {
    /**
     * When this is null, tapping confirm does nothing.
     */
    private OnConfirmClickListener mConfirmClickListener;
    private OnCancelClickListener mCancelClickListener;
    private TextView tv_title;
    /**
     * These two are static, so every CommonDialog shares them and they point at the views of the
     * dialog shown most recently; they are cleared when that dialog stops.
     */
    public static TextView tv_message;
    public static TextView tv_dialog_tips;

    // 点击事件
    private Button btn_confirm, btn_cancel;
    private ImageView iv_icon;
    /**
     * Defaults: cancel button and title shown, icon hidden.
     */
    private boolean isShowCancel = true;
    private boolean isShowIcon = false;
    private boolean isShowTitle = true;
    /**
     * 0 means no image is applied, so the layout's own icon remains.
     */
    private int iconResource;
    private String title;
    private String tips;
    private String yesStr, noStr;
    private String message;
    private View view_line;

    public CommonDialog(Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        // Order matters: initData writes into views found by initView, and initEvent needs the
        // buttons.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-pointing the statics on each start means the dialog started most recently owns them.
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        tv_dialog_tips = (TextView) findViewById(R.id.tv_dialog_tips);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Identity check, so a dialog stopping does not null the statics after another dialog has
        // already taken them over.
        if (tv_message == findViewById(R.id.tv_dialog_message)) {
            tv_message = null;
        }
        if (tv_dialog_tips == findViewById(R.id.tv_dialog_tips)) {
            tv_dialog_tips = null;
        }
    }

    private void initView() {
        // 点击事件
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);

        // 标题消息
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);

        if(isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Also assigned here because initData runs before onStart and writes into both views.
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        tv_dialog_tips = (TextView) findViewById(R.id.tv_dialog_tips);

        if (isShowCancel) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_cancel.setVisibility(View.GONE);
        }

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        if (isShowIcon) {
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }
        if (iconResource != 0) {
            iv_icon.setImageResource(iconResource);
        }

        view_line = findViewById(R.id.view_line);
        // The divider follows the cancel button, so a single-button dialog shows no separator.
        if (isShowCancel) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // Unlike the title, an empty or null message hides its view rather than keeping layout
        // text.
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        } else {
            tv_message.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tips)) {
            tv_dialog_tips.setText(tips);
            tv_dialog_tips.setVisibility(View.VISIBLE);
        } else {
            tv_dialog_tips.setVisibility(View.GONE);
        }

        // An empty label keeps the button text from the layout.
        if (!TextUtils.isEmpty(yesStr)) {
            btn_confirm.setText(yesStr);
        }

        if (!TextUtils.isEmpty(noStr)) {
            btn_cancel.setText(noStr);
        }
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    // Confirm never dismisses on its own; the listener must do it if wanted.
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
     * 是否显示取消按钮
     * @param show
     */
    public void showCancelBtn(boolean show) {
        // Read only in onCreate, so it has no effect once the dialog has been created.
        this.isShowCancel = show;
    }

    /**
     * 是否显示图标
     * @param show
     */
    public void showIcon(boolean show) {
        this.isShowIcon = show;
    }

    /**
     * 显示标题
     * @param show
     */
    public void showTitle(boolean show) {
        this.isShowTitle = show;
    }

    /**
     * 设置图标
     */
    public void setIcon(int icon) {
        this.iconResource = icon;
    }

    public void setIconPosition(int dx, int dy, int w, int h) {
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Overload for String arguments: a String call only stores the text for the layout's title
        // view and does not set the window title.
        this.title = title;
    }

    /**
     * 设置提示信息
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 设置提示信息
     *
     * @param tips
     */
    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * 设置按钮的颜色
     * @param color
     */
    public void setBtn_textColor(int color, int btn_id) {
        // The buttons are looked up in onCreate, so this needs the dialog already created; btn_id
        // picks the button by its layout id and any other id changes nothing.
        if (R.id.btn_dialog_cancel == btn_id) {
            btn_cancel.setTextColor(color);
        }
        if (R.id.btn_dialog_confirm == btn_id) {
            btn_confirm.setTextColor(color);
        }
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
