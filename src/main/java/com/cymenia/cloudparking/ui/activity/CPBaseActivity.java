/*
 * Implements the base view methods once for every page built on it. Presenters can therefore call
 * showMsg, showLoading and getStrById through the view interface without knowing which page they
 * talk to.
 */
package com.cymenia.cloudparking.ui.activity;

import android.widget.Toast;

import com.brirolor.mvp.MvpBaseInterface;
import com.brirolor.util.LoadingUtil;
import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.base.MvpBasePresenter;

/**
 * The cloud parking pages' base: messages as toasts, loading as the app's loading dialog.
 */
public abstract class CPBaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>>
        extends MvpBaseActivity4Mobile<V, P> implements MvpBaseInterface {

    @Override
    public String getStrById(int id) {
        return getString(id);
    }

    @Override
    public void showLoading() {
        LoadingUtil.showLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtil.stopLoadingDialog();
    }

    /**
     * Short toasts only, made with this page as the context, so one page cannot show a message
     * while it is being destroyed.
     */
    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMsg(int strId) {
        // strId has to be a string resource id, because Toast resolves it as text.
        Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
    }
}
