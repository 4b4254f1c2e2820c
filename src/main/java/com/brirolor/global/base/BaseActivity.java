/*
 * Base for screens typed by an MVP view interface and presenter. onCreate registers the instance
 * with AppManager, inflates the layout id the subclass returns and calls initViews; if the
 * subclass wants a toolbar, it then pads the toolbar under a transparent status bar and sets the
 * status-bar text colour. Loading dialogs and toasts requested through the view interface are
 * posted to one Handler and run on the thread that built the activity. onDestroy clears that queue
 * and unregisters the instance. onResume reports network state to subclass hooks, and the
 * permission helpers request only still-denied permissions, then split the results into granted
 * and refused lists for two overridable callbacks.
 */
package com.brirolor.global.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.ProgressDlgUtils;
import com.brirolor.global.ScreenUtil;
import com.brirolor.global.util.AppManager;
import com.brirolor.mvp.MvpAppCompatBaseActivity;
import com.brirolor.mvp.MvpBaseInterface;
import com.brirolor.mvp.MvpBasePresenter;
import com.zty.views.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目基 Activity
 */
public abstract class BaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>> extends MvpAppCompatBaseActivity<V, P> implements MvpBaseInterface {
    /**
     * Class simple name with every "Activity" replaced by "Aty", e.g. LoginActivity gives
     * LoginAty; it is evaluated per instance, so each subclass gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName().replace("Activity", "Aty");

    /**
     * Set in onCreate and used by onResume to log how many milliseconds have passed since
     * creation.
     */
    public long mCreateTime;

    private Context mContext;
    private Toolbar mToolbar;

    /**
     * Message codes for mHandler; each show/hide method below sends one, and dispatchMessage maps
     * it back to a dialog or toast call.
     */
    private static final int HIDE_LOADING = 10;
    private static final int SHOW_LOADING = 11;
    private static final int SHOW_STR_MSG = 12;
    private static final int SHOW_RES_MSG = 13;

    // 公共 Handler，用于公共功能的处理
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that constructed the activity, so showLoading,
        // hideLoading and showMsg can be called from worker threads while the dialog and toast
        // work happens there. super.dispatchMessage runs first, then the switch acts on msg.what
        // and ignores unknown codes.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case HIDE_LOADING:
                    ProgressDlgUtils.stopProgressDlg();
                    break;

                case SHOW_LOADING:
                    // The dialog gets an empty message and this activity as its context.
                    ProgressDlgUtils.showProgressDlg("", mContext);
                    break;

                case SHOW_STR_MSG:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case SHOW_RES_MSG:
                    // arg1 carries the string resource id that showMsg(int) put there, so this
                    // Toast overload looks up the text itself.
                    Toast.makeText(mContext, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * initViews runs after the layout is set but before toolbar setup, so a subclass that returns
     * true from isNeedToolbar must call initToolBar inside initViews; otherwise mToolbar is still
     * null and setImmsersionToolbar only logs an error.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first so the manager sees every created instance. removeActivity in onDestroy is
        // the matching removal.
        AppManager.getInstance().addActivity(this);

        mCreateTime = System.currentTimeMillis();
        Log.d(TAG, "onCreate: " + mCreateTime);

        mContext = this;

        /// 设置界面布局
        if (setContentViewId() != 0) {
            // setContentViewId is called twice here, so it should return the same id each time;
            // returning 0 finishes the activity instead of inflating a layout.
            setContentView(setContentViewId());
        } else {
            finish();
        }

        initViews();

        // When a toolbar is wanted, both calls get true, adding one status-bar height to the
        // toolbar and making the status bar transparent before the text colour is chosen.
        if (isNeedToolbar()) {
            // 设置沉浸状态栏
            setImmsersionToolbar(true);
            setTransparentStatusBar(true);

            // 设置修改状态栏字体颜色
            setStatusBarFontDark(isNeedStatusBarFontDark());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        long current = System.currentTimeMillis();
        Log.d(TAG, "onResume: " + current + " / " + (current - mCreateTime));

        // Checked on every resume, not only once, so one of onNetworkEnable or onNetworkDisable
        // runs each time the screen returns to the foreground.
        if (NetWorkUtil.isNetWorkConnect(this)) {
            onNetworkEnable();
        } else {
            onNetworkDisable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and stops the dialog now, while the window is still attached.
        mHandler.removeCallbacksAndMessages(null);
        ProgressDlgUtils.stopProgressDlg();

        AppManager.getInstance().removeActivity(this);

        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    /**
     * Target for a layout onClick attribute; only the view with id imgBtn_appBar_back finishes the
     * screen, and any other view is ignored.
     */
    public void onXmlClick(View v) {
        if (v.getId() == R.id.imgBtn_appBar_back) {
            finish();
        }
    }

    @Override
    public String getStrById(int id) {
        return getString(id);
    }

    public String strFormat(int id, Object... args) {
        // Formats with the default locale, e.g. a resource "%1$d items" with args 3 gives "3
        // items".
        return String.format(getResources().getString(id), args);
    }

    public void getFocusAndPopsKeyboard(View editText) {
        Log.d(TAG, "getFocusAndPopsKeyboard: " + editText.isFocused() + " / " + editText.hasFocus());
        // Does nothing when the view already has focus; otherwise it requests focus, and it
        // toggles the soft keyboard only when the input method reports no view as active.
        if (!editText.isFocused()) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The view type is inferred from the assignment, so a wrong target type fails with
     * ClassCastException at the caller; an id that is not found gives null.
     */
    public <E extends View> E $(int id) {
        return findViewById(this, id);
    }

    /**
     * Searches only the given view's subtree instead of the whole window.
     */
    public <E extends View> E $(View v, int id) {
        return findViewById(v, id);
    }

    private <E extends View> E findViewById(Activity a, int id) {
        return a.findViewById(id);
    }

    private <E extends View> E findViewById(View v, int id) {
        return v.findViewById(id);
    }

    public void initToolBar(boolean isNeedBack, int title) {
        initToolBar(isNeedBack, getStrById(title));
    }
    /**
     * Requires a view with id toolbar in the current layout. setSupportActionBar installs it as
     * the action bar, and isNeedBack shows the up arrow, whose press reaches onOptionsItemSelected
     * as android.R.id.home.
     */
    public void initToolBar(boolean isNeedBack, String title) {
        mToolbar = $(R.id.toolbar);

        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(isNeedBack);
            actionBar.setDisplayHomeAsUpEnabled(isNeedBack);
        }
    }
    /**
     * Uses mToolbar, so initToolBar must have run first.
     */
    public void setToolBarTitle(String title) {
        mToolbar.setTitle(title);
    }
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, marking each selection as handled here; subclasses that add
        // menu items override this to act on them.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /********************************************************************************************/

    @Override
    public void showLoading() {
        // obtainMessage reuses pooled Message objects, and sending the message instead of calling
        // ProgressDlgUtils directly moves the work onto the handler's thread.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_LOADING));
    }

    @Override
    public void hideLoading() {
        mHandler.sendMessage(mHandler.obtainMessage(HIDE_LOADING));
    }

    @Override
    public void showMsg(String msg) {
        // The text travels in msg.obj and is cast back to String in dispatchMessage.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_STR_MSG, msg));
    }

    @Override
    public void showMsg(int strId) {
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_RES_MSG, strId, 0));
    }

    // 判断是否授权某一权限
    public boolean isDeniedPermissions(String permissions) {
        // Returns true when the permission is currently denied and false when it is granted.
        boolean result = ContextCompat.checkSelfPermission(this, permissions) == PackageManager.PERMISSION_DENIED;
        Log.d(TAG, "isDeniedPermissions: " + permissions + " / " + result);
        return result;
    }

    // 获取未被授权的权限
    public List<String> findDeniedPermissions(String... permissions) {
        // Keeps input order, e.g. CAMERA and RECORD_AUDIO with only CAMERA granted yields
        // [RECORD_AUDIO].
        List<String> list = new ArrayList<>();
        for (String v : permissions) {
            if (isDeniedPermissions(v)) {
                Log.d(TAG, "findDeniedPermissions: " + v);
                list.add(v);
            }
        }
        return list;
    }

    // 授权
    public void requestPermissions(List<String> permission, int requestCode) {
        // Only permissions still denied go to the platform request. If none are denied, or the
        // list is empty, no dialog appears and no result arrives, so neither callback runs for
        // that requestCode.
        if (permission.size() > 0) {
            // 当前被拒绝的权限列表
            List<String> deniedPermissions = findDeniedPermissions(permission.toArray(new String[permission.size()]));
            Log.d(TAG, "requestPermissions: " + deniedPermissions.toString());
            // 立即申请
            if (deniedPermissions.size() > 0) {
                // Calls the platform Activity.requestPermissions(String[], int) overload,
                // available from Android M; the answer arrives in onRequestPermissionsResult with
                // the same requestCode.
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                return;
            }
            Log.i(TAG, "no permission is denied");
        } else {
            Log.i(TAG, "permissions.size() =< 0");
        }
    }

    // 权限申请结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays, which the platform delivers when the request is interrupted, trigger
        // neither callback.
        if (permissions.length > 0 && grantResults.length > 0) {
            List<String> permissionsS = new ArrayList<>();
            List<String> permissionsF = new ArrayList<>();
            // 授权结果
            for (int i = 0; i < grantResults.length; i++) {
                // Pairs each result with the permission at the same index, e.g. [A, B] with
                // [GRANTED, DENIED] gives successful [A] and failure [B].
                if (grantResults[i]  == PackageManager.PERMISSION_GRANTED) {
                    // 用户授权
                    Log.d(TAG, "RequestPermissions onSuccessful: " + permissions[i]);
                    permissionsS.add(permissions[i]);
                } else {
                    Log.d(TAG, "RequestPermissions onFailure: " + permissions[i]);
                    permissionsF.add(permissions[i]);
                }
            }
            // 授权用户后续操作
            if (permissionsS.size() > 0) {
                // Both callbacks can fire for one request, the successful one first, and each gets
                // only its own list.
                onRequestPermissionsSuccessful(requestCode, permissionsS);
            }
            if (permissionsF.size() > 0) {
                onRequestPermissionsFailure(requestCode, permissionsF);
            }
        } else {
            Log.i(TAG, "no request result");
        }
    }

    // 授权用户后续操作
    public void onRequestPermissionsSuccessful(int requestCode, List<String> permission) {
    }
    // 拒绝用户后续操作
    public void onRequestPermissionsFailure(int requestCode, List<String> permission) {
        // The default reaction to any refusal is a toast through mHandler; an override that skips
        // super drops it.
        showMsg(com.brirolor.global.R.string.agree_to_authorize_the_permissions_to_continue);
    }

    static void DangerousPermissions() {
    }

    /**
     * 设置 Toolbar 的沉浸
     */
    public void setImmsersionToolbar(boolean isImmersion) {
        // Needs mToolbar from initToolBar. With true it adds the status-bar height to both top
        // padding and layout height, so the background reaches under the status bar while content
        // stays below it; e.g. height 168 px and a 72 px status bar give height 240 and top
        // padding +72. Each call shifts by another status-bar height, so repeated true calls add
        // up, and false subtracts one height and hides the toolbar with GONE.
        if (mToolbar == null) {
            Log.e(TAG, "Toolbar is null.");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;

        int toolbarPaddingTop = mToolbar.getPaddingTop();
        int toolbarPaddingBottom = mToolbar.getPaddingBottom();
        int toolbarPaddingLeft = mToolbar.getPaddingLeft();
        int toolbarPaddingRight = mToolbar.getPaddingRight();

        int statusHeight = ScreenUtil.getStatusHeight(this);


        ViewGroup.LayoutParams toolbarLayoutParams = mToolbar.getLayoutParams();
        int toolbarHeight  = toolbarLayoutParams.height;

        if (isImmersion) {
            toolbarPaddingTop += statusHeight;
            toolbarHeight += statusHeight;
        } else {
            toolbarPaddingTop -= statusHeight;
            toolbarHeight -= statusHeight;
        }

        // The existing LayoutParams object is changed in place rather than replaced.
        toolbarLayoutParams.height = toolbarHeight;
        mToolbar.setPadding(toolbarPaddingLeft, toolbarPaddingTop, toolbarPaddingRight, toolbarPaddingBottom);
        mToolbar.setVisibility(isImmersion ? View.VISIBLE : View.GONE);
    }
    // 设置透明状态栏
    private void setTransparentStatusBar(boolean isImmersion) {
        // Clears the translucent flag, lets content lay out under the status bar at a stable size
        // and has the window paint the bar background, which is set to transparent from Lollipop;
        // the toolbar padding from setImmsersionToolbar keeps content clear of the bar.
        if (!isImmersion || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    // 设置状态栏文字黑色
    protected void setStatusBarFontDark(boolean isFontDark) {
        // 小米
        try {
            // First of three independent attempts. The first two use reflection on hidden vendor
            // window members; any missing class, field or method throws, gets printed, and the
            // next attempt still runs.
            Window window = getWindow();
            Class clazz = getWindow().getClass();
            @SuppressLint("PrivateApi") Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isFontDark) {
                // setExtraFlags takes a value and a mask: passing the flag as both sets the dark
                // bit, and passing 0 with the same mask clears it.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 魅族
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Read-modify-write of a hidden int field on the window attributes, then setAttributes
            // applies the changed copy; e.g. value 0b0100 with bit 0b0001 becomes 0b0101 for dark
            // and stays 0b0100 for light.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isFontDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From Android M the standard light-status-bar flag is used, and only the dark case
        // changes anything. It replaces the whole visibility mask, keeping layout-fullscreen from
        // setTransparentStatusBar but not layout-stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (isFontDark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    // 提供给子类的抽象方法与回调
    protected abstract int setContentViewId();      // 用于获取布局文件 ID

    public void getIntentExtras() {}                // 用于获取 Intent 数据
    public void registerBroadcastReceiver() {}      // 用于注册广播接收者

    /**
     * Read once in onCreate after initViews; true makes onCreate adjust the toolbar and status bar
     * and then apply isNeedStatusBarFontDark.
     */
    protected abstract boolean isNeedToolbar();     // 是否使用 Toolbar
    protected abstract boolean isNeedStatusBarFontDark();

    // 控件初始化 与 页面数据更新
    public void initViews() {}  // 用于控件初始化

    public void onNetworkDisable() {}
    public void onNetworkEnable() {}
}
