package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.support.MySupportFragment;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.code.ui.dialog.TipDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the app: its layout comes from setLayout() (a layout id or a View) and is bound in
 * onBindView(); it navigates with Fragmentation (start, pop, ...).
 */
public abstract class BaseFragment extends MySupportFragment implements ViewBaseInterface {

    private static final int PERMISSION_REQUEST_CODE = 0x3A1;

    protected final String TAG = getClass().getSimpleName();

    /** the activity, from attach on */
    protected FragmentActivity mActivity;
    /** a page that handles messages sets it to a MyHandler, which calls handleMessage */
    protected Handler mHandler;

    private View mRootView;
    private boolean mAlive;
    private PermissionBaseActivity.OnPermissionResultListener mPermissionListener;

    protected abstract Object setLayout();

    protected abstract void onBindView(Bundle savedInstanceState, View rootView);

    /** the page's toolbar, if it has one: its navigation button goes back */
    protected Toolbar setToolBar() {
        return null;
    }

    /** true: the page receives EventBus events (@Subscribe) while it exists */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlive = true;
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object layout = setLayout();
        if (layout instanceof Integer) {
            mRootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            mRootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() must return a layout id or a View");
        }
        onBindView(savedInstanceState, mRootView);
        // asked after onBindView, where pages look their toolbar up
        Toolbar toolbar = setToolBar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        }
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        return mRootView == null ? null : (T) mRootView.findViewById(viewId);
    }

    /** the messages of mHandler, on the main thread */
    protected void handleMessage(Message msg) {
    }

    /** whether the page is created and not yet destroyed */
    public boolean isAlive() {
        return mAlive && getActivity() != null;
    }

    @Override
    public void onDestroy() {
        mAlive = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        RestClient.cancelPageRequests(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** whether the page is added and shown (not hidden under another page) */
    public boolean isFragmentVisible() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void showShort(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showShort(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLong(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getStrById(int resId, Object... formatArgs) {
        return strFormat(resId, formatArgs);
    }

    /** the string, formatted with the args when there are any */
    public String strFormat(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? getString(resId) : getString(resId, formatArgs);
    }

    @Override
    public void showTipDialog(String msg, boolean showCancel) {
        showTipDialog(msg, true, showCancel, null, null, null);
    }

    @Override
    public void showTipDialog(String msg, TipDialog.TipClickCallBack callBack) {
        showTipDialog(msg, true, true, null, null, callBack);
    }

    @Override
    public void showTipDialog(String msg, boolean showCancel, TipDialog.TipClickCallBack callBack) {
        showTipDialog(msg, true, showCancel, null, null, callBack);
    }

    @Override
    public void showTipDialog(String msg, boolean showCancel, String cancelText, String confirmText,
                              TipDialog.TipClickCallBack callBack) {
        showTipDialog(msg, true, showCancel, cancelText, confirmText, callBack);
    }

    @Override
    public void showTipDialog(String msg, boolean cancelable, boolean showCancel, String cancelText,
                              String confirmText, TipDialog.TipClickCallBack callBack) {
        if (getContext() == null) {
            return;
        }
        TipDialog.show(getContext(), msg, cancelable, showCancel, cancelText, confirmText, callBack);
    }

    /** onAllow when all the permissions are granted (asking for those that are not), else onReject */
    public void checkPermissions(String[] permissions, PermissionBaseActivity.OnPermissionResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllow();
        } else {
            mPermissionListener = listener;
            requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    /** opens the system settings page of this app, where refused permissions can be granted */
    public void toAppDetailSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().getPackageName(), null));
        startActivity(intent);
    }

    /** a main-thread Handler that hands its messages to the page while the page lives */
    public static class MyHandler extends Handler {
        private final WeakReference<BaseFragment> mFragment;

        public MyHandler(BaseFragment fragment) {
            super(Looper.getMainLooper());
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = mFragment.get();
            if (fragment != null && fragment.isAlive()) {
                fragment.handleMessage(msg);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionListener == null) {
            return;
        }
        PermissionBaseActivity.OnPermissionResultListener listener = mPermissionListener;
        mPermissionListener = null;
        PermissionBaseActivity.dispatchPermissionResult(grantResults, listener);
    }
}
