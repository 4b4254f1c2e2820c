package com.cymenia.cloudparking.base;

import com.brirolor.mvp.MvpBaseInterface;

/**
 * Presenter of the cloud parking pages built on MvpBaseActivity4Mobile: the base library's.
 */
public class MvpBasePresenter<V extends MvpBaseInterface> extends com.brirolor.mvp.MvpBasePresenter<V> {
}
