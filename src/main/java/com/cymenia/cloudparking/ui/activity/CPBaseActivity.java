package com.cymenia.cloudparking.ui.activity;

import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.base.MvpBasePresenter;

/**
 * The cloud parking pages' base, as MvpBaseActivity4Mobile.
 */
public abstract class CPBaseActivity<V, P extends MvpBasePresenter<V>> extends MvpBaseActivity4Mobile<V, P> {
}
