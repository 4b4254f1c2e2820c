/*
 * Shows a borderless privacy-consent dialog and hands each of its four taps (confirm, cancel, user
 * agreement, privacy policy) to a listener supplied by the caller. The layout comes from
 * setRootLayout, initListener registers the dialog itself as the click handler for the four views,
 * and onClick maps the tapped view's id to one listener method.
 */
package com.welmelor.app.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirolor.code.mvp.view.base.BaseDialog;
import com.welmelor.app.R;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Stored once in the constructor and called on every click with no null check, so callers must
     * pass a non-null listener.
     */
    private OnPrivacyListener onPrivacyListener;

    public PrivacyDialog(Context context, OnPrivacyListener onPrivacyListener) {
        super(context, R.style.Dialog_No_Border);
        this.onPrivacyListener = onPrivacyListener;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_privacy;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.tvUserAgreement).setOnClickListener(this);
        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_confirm) {
            onPrivacyListener.onConfirm();
        } else if (i == R.id.btn_cancel) {
            onPrivacyListener.onCancel();
        } else if (i == R.id.tvUserAgreement) {
            onPrivacyListener.onClickUserAgreement();
        } else if (i == R.id.tvPrivacyPolicy) {
            onPrivacyListener.onClickPrivacyPolicy();
        }
    }

    /**
     * The caller decides what each tap does; the dialog does not dismiss itself here.
     */
    public interface OnPrivacyListener {
        void onConfirm();

        void onCancel();

        void onClickUserAgreement();

        void onClickPrivacyPolicy();
    }
}
