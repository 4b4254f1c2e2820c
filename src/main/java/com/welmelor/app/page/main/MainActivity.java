/*
 * Hosts the main screen. It builds a bare content container in code, then loads MainFragment into
 * it as the root fragment and passes that fragment the extras the activity was launched with.
 */
package com.welmelor.app.page.main;

import android.os.Bundle;
import android.support.v7.widget.ContentFrameLayout;

import com.brirolor.global.base.BaseProjectActivity;
import com.welmelor.app.R;

public class MainActivity extends BaseProjectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        ContentFrameLayout contentFrameLayout = new ContentFrameLayout(this);
        // The id lets loadRootFragment find this view as the fragment container.
        contentFrameLayout.setId(R.id.delegate_container);
        return contentFrameLayout;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        MainFragment mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        // The extras are copied into a new bundle, so the fragment's arguments do not share the
        // intent's own bundle.
        bundle.putAll(getIntent().getExtras());
        mainFragment.setArguments(bundle);
        loadRootFragment(R.id.delegate_container,mainFragment);
    }
}
