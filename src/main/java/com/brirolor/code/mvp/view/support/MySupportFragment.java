package com.brirolor.code.mvp.view.support;

import android.support.v4.app.Fragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The app's Fragmentation page: a child page reaches the page that holds it, to start pages in
 * the outer container.
 */
public class MySupportFragment extends SupportFragment {

    /** the page this one is a child of, or null for a page of the activity */
    public MySupportFragment getParentDelegate() {
        Fragment parent = getParentFragment();
        return parent instanceof MySupportFragment ? (MySupportFragment) parent : null;
    }
}
