/*
 * Gives a pager its pages and tab titles; the page count and the titles come from the titles
 * array, and position 0 builds the renewal fragment.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cymenia.cloudparking.ui.fragment.CPPayRecordTab1Fragment;
import com.cymenia.cloudparking.ui.fragment.CPPayRecordTab2Fragment;

/**
 * The two payment-record tabs: card renewals, then temporary parking.
 */
public class PayRecordViewPagerAdapter extends FragmentPagerAdapter {

    private final String[] mTitles;

    public PayRecordViewPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for pages not yet in the fragment manager; every
        // position after 0 builds a tab-2 fragment.
        return position == 0 ? new CPPayRecordTab1Fragment() : new CPPayRecordTab2Fragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
