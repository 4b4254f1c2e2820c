package com.cymenia.cloudparking.ui.adapter;

import android.content.Context;

/**
 * Lots that match a keyword, shown as the nearby list shows them.
 */
public class CPSearchListAdapter extends CPNearbyPlListAdapter {

    public CPSearchListAdapter(Context context) {
        super(context);
    }
}
