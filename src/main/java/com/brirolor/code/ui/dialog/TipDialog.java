/*
 * Shows a message with confirm and optional cancel buttons and reports the choice to a
 * TipClickCallBack. show builds a dialog, sets text, buttons, callback and cancelability, and
 * displays it. Each setter stores its value and calls refresh, which writes to the views only once
 * initView has looked them up; initView calls refresh itself, so values set earlier still appear.
 * Confirm dismisses and calls onConfirm. The cancel button, back and a touch outside all go
 * through cancel() and the OnCancelListener, so onCancel is the single cancel path.
 */
package com.brirolor.code.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.R;
import com.brirolor.code.mvp.view.base.BaseDialog;

/**
 * A message with a confirm and (unless hidden) a cancel button; the choice goes to the
 * TipClickCallBack. Back or a touch outside, when allowed, counts as cancel.
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_tip;
    private TextView btn_cancel;
    private TextView btn_confirm;
    private View v_divider;

    private String tipText;
    private String cancelText;
    private String confirmText;
    private boolean showCancel = true;
    private TipClickCallBack tipClickCallBack;

    public TipDialog(Context context) {
        super(context);
    }

    /** shows a tip: null texts keep the layout's button words */
    public static TipDialog show(Context context, String msg, boolean cancelable, boolean showCancel,
                                 String cancelText, String confirmText, TipClickCallBack callBack) {
        TipDialog dialog = new TipDialog(context);
        dialog.setTipText(msg);
        dialog.setShowCancel(showCancel);
        dialog.setButtonText(cancelText, confirmText);
        dialog.setTipClickCallBack(callBack);
        dialog.setCancelable(cancelable);
        // One flag governs both back and a touch outside, so they are either both a cancel or both
        // ignored.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.code_dialog_tip;
    }

    @Override
    public void initView() {
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        v_divider = findViewById(R.id.v_divider);
        refresh();
    }

    @Override
    public void initListener() {
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Back and a touch outside cancel the dialog (when cancelable), as does the cancel button
        // through cancel(), so all three reach onCancel here.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (tipClickCallBack != null) {
                    tipClickCallBack.onCancel();
                }
            }
        });
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        refresh();
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        refresh();
    }

    public void setButtonText(String cancelText, String confirmText) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        refresh();
    }

    public void setTipClickCallBack(TipClickCallBack tipClickCallBack) {
        this.tipClickCallBack = tipClickCallBack;
    }

    private void refresh() {
        // Before initView the views are null; the values stay in fields until initView's refresh
        // applies them.
        if (tv_tip == null) {
            return;
        }
        tv_tip.setText(tipText);
        // A null text leaves the button's current words, so show(..., null, null, ...) keeps the
        // layout's labels.
        if (cancelText != null) {
            btn_cancel.setText(cancelText);
        }
        if (confirmText != null) {
            btn_confirm.setText(confirmText);
        }
        btn_cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The divider hides with the cancel button, leaving the confirm button alone.
        v_divider.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // dismiss() does not run the cancel listener, so confirming never also reports
            // onCancel.
            dismiss();
            if (tipClickCallBack != null) {
                tipClickCallBack.onConfirm();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            cancel();
        }
    }

    public interface TipClickCallBack {
        void onConfirm();

        void onCancel();
    }
}
