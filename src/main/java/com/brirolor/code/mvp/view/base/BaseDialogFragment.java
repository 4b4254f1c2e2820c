package com.brirolor.code.mvp.view.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that looks like a dialog: its layout is shown over a dimmed page that takes the
 * touches; it closes with pop().
 */
public abstract class BaseDialogFragment extends BaseFragment {

    private static final int DIM_COLOR = 0x80000000;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.setBackgroundColor(DIM_COLOR);
        rootView.setClickable(true);
        return rootView;
    }
}
