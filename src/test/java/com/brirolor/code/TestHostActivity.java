/*
 * A test screen on the app's activity base class whose layout is one FrameLayout with a generated
 * id, so tests can load fragments or add views into it.
 */
package com.brirolor.code;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.brirolor.code.mvp.view.PermissionBaseActivity;

/**
 * Test-only screen on the base classes: one container that pages are loaded into.
 */
public class TestHostActivity extends PermissionBaseActivity {

    /**
     * The id is generated once when the class loads, and tests find the container through this id.
     */
    public static final int CONTAINER_ID = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views created there.
        setTheme(com.welmelor.app.R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        return container;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
    }
}
