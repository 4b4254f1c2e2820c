package com.brirolor.mvp;

/**
 * What a screen offers its presenter.
 */
public interface MvpBaseInterface {

    String getStrById(int id);

    void showLoading();

    void hideLoading();

    void showMsg(String msg);

    void showMsg(int strId);
}
