/*
 * Abstract base for screens. onCreate inflates the layout id that a subclass supplies and applies
 * a keyboard-resize workaround. It then sets a translucent status bar with dark icons, passes any
 * intent extras to initBundle, and calls initView before initData. Clicks routed to onClick reach
 * the overridable onXmlClick. One LoadingDialog field is shared by the show, hide and get methods;
 * it is created lazily and cleared in onDestroy.
 */
package com.welmelor.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirolor.code.utils.AndroidBug5497Workaround;
import com.brirolor.code.utils.StatusBarUtil;
import com.welmelor.app.ui.LoadingDialog;

import qiu.niorgai.StatusBarCompat;

/**
 * Activity基类
 */

public abstract class BaseActivity extends AbsActivity implements View.OnClickListener {
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        AndroidBug5497Workaround.assistActivity(this, true);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);
        Intent intent = getIntent();
        // Subclasses get initBundle only when the intent carries extras, so they never receive a
        // null bundle from here.
        if (null != intent && null != intent.getExtras()) {
            initBundle(intent.getExtras());
        }
        // initView runs before initData, so views set up there already exist when initData runs.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected void initBundle(Bundle bundle) {

    }

    protected abstract void initView();

    protected abstract void initData();

    protected void onXmlClick(View v) {

    }

    @Override
    public void onClick(View v) {
        onXmlClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This dismisses a showing dialog and nulls the field, so a later show call builds a fresh
        // dialog.
        stopProgressDialog();
    }

    private void stopProgressDialog() {
        hideProgressDialog();
        dialog = null;
    }

    protected void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Lazily builds a non-cancelable dialog and shows it unless the activity is finishing; a call
     * while it is already showing does nothing.
     */
    protected void showProgressDialog() {
        if (dialog == null && !isFinishing()) {
            createDialog(false);
        }
        // no dialog is created while the activity is finishing
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing() && !isFinishing()) {
            return;
        }
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Reuses any existing dialog whatever its cancel setting; a cancelable one is built only when
     * none exists.
     */
    protected void showCancelProgressDialog() {
        if (dialog == null) {
            createDialog(true);
        }

        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    private void createDialog() {
        if (!isFinishing()) {
            dialog = new LoadingDialog(BaseActivity.this);
        }
    }

    private void createDialog(boolean cancle) {
        dialog = new LoadingDialog(BaseActivity.this, cancle);
    }

    /**
     * Builds the dialog with the one-argument constructor when missing; while the activity is
     * finishing none is built and null is returned.
     */
    protected LoadingDialog getDialog() {
        if (null == dialog) {
            createDialog();
        }
        return dialog;
    }

}
