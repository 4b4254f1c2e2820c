/*
 * Base for the app's screens, built on the fragmentation library's SupportActivity. Each activity
 * is registered with AppManager in onCreate and removed again in onDestroy. It adds toast and
 * start shortcuts and a permission check. That check either calls the listener at once or requests
 * the missing permissions and passes the answer on from onRequestPermissionsResult. Only one
 * pending listener is held, so a second check made before the first answer replaces it.
 */
package com.welmelor.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.UnitedToast;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 应用页面的根：上下文、提示、跳转和运行时权限，并在 AppManager 里登记自己
 */
public abstract class AbsActivity extends SupportActivity {

    /**
     * Marks results that belong to checkPermissions; results with other codes are left to the
     * parent class.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x3A1;

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private PermissionBaseActivity.OnPermissionResultListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so it is null before then.
        mContext = this;
        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    public void showToast(String msg) {
        UnitedToast.showText(this, msg, 2);
    }

    public void showToast(int resId) {
        UnitedToast.showText(this, resId, 2);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /**
     * The bundle is optional; null starts the activity with no extras.
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void checkPermissions(String[] permissions, PermissionBaseActivity.OnPermissionResultListener listener) {
        // Only permissions not yet granted are requested; when none are missing the listener is
        // told at once and no dialog is shown.
        List<String> missing = PermissionBaseActivity.missingPermissions(this, permissions);
        if (missing.isEmpty()) {
            listener.onAllow();
        } else {
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && mPermissionListener != null) {
            PermissionBaseActivity.OnPermissionResultListener listener = mPermissionListener;
            // Cleared before dispatch so the listener gets exactly one answer, and a later result
            // with the same code finds no listener.
            mPermissionListener = null;
            PermissionBaseActivity.dispatchPermissionResult(grantResults, listener);
        }
    }
}
