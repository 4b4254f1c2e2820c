/*
 * Lets a screen ask for runtime permissions and hear a single answer. checkPermissions answers at
 * once when nothing is missing; otherwise it stores the listener and asks the system, and
 * onRequestPermissionsResult hands the stored listener to dispatchPermissionResult. The two static
 * helpers are shared with BaseFragment.
 */
package com.brirolor.code.mvp.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.brirolor.code.mvp.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that asks for runtime permissions: checkPermissions() answers onAllow when all are
 * granted, after asking the user for the missing ones, else onReject.
 */
public abstract class PermissionBaseActivity extends BaseActivity {

    /**
     * Results with any other request code are ignored here.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x3A0;

    private OnPermissionResultListener mPermissionListener;

    public void checkPermissions(String[] permissions, OnPermissionResultListener listener) {
        List<String> missing = missingPermissions(this, permissions);
        if (missing.isEmpty()) {
            listener.onAllow();
        } else {
            // A second call before the answer replaces this listener, so only the latest one hears
            // the result.
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result with no stored listener, or for another request, is not this class's to answer.
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionListener == null) {
            return;
        }
        OnPermissionResultListener listener = mPermissionListener;
        // Cleared before dispatch, so a listener that calls checkPermissions again keeps its new
        // listener.
        mPermissionListener = null;
        dispatchPermissionResult(grantResults, listener);
    }

    /** the permissions not granted yet */
    public static List<String> missingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are asked for, so granted ones are not shown to the
            // user again.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** onAllow when every result is granted, else onReject */
    public static void dispatchPermissionResult(int[] grantResults, OnPermissionResultListener listener) {
        // Starts false for an empty array, so an interrupted request with no results goes to
        // onReject. Example: GRANTED then DENIED ends false, so onReject.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            listener.onAllow();
        } else {
            listener.onReject();
        }
    }

    public interface OnPermissionResultListener {
        void onAllow();

        void onReject();
    }
}
