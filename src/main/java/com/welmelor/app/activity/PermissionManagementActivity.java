/*
 * Builds a screen of five permission rows (notifications, camera, microphone, drawing over other
 * apps, writing system settings), each opening a matching system settings page when tapped.
 * initView finds the rows, labels them and registers this activity as their click listener;
 * onXmlClick then picks the destination by view id. Each onResume re-reads the current grant state
 * and shows "authorized" or "go to open" on every row, so the labels catch up after the user
 * returns from settings.
 */
package com.welmelor.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.PushPermission;

public class PermissionManagementActivity extends BaseActivity {
    /**
     * Assigned in initView and read by the status check in onResume, so initView must have run
     * first or those calls throw NullPointerException.
     */
    private ItemGoto item_notify,item_camera,item_mic,item_suspension_win,item_write_system;

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.permission_management);
        titleBar.setBgColor(getResources().getColor(R.color.themeColor));

        item_notify = (ItemGoto)findViewById(R.id.item_notify);
        item_notify.showItem(getString(R.string.item_notify),true);
        // Passing this sends row clicks to this activity; onXmlClick below switches on the same
        // ids used here.
        item_notify.setOnClickListener(this);

        item_camera = (ItemGoto)findViewById(R.id.item_camera);
        item_camera.showItem(getString(R.string.item_camera),true);
        item_camera.setOnClickListener(this);

        item_mic = (ItemGoto)findViewById(R.id.item_mic);
        item_mic.showItem(getString(R.string.item_mic),true);
        item_mic.setOnClickListener(this);

        item_suspension_win = (ItemGoto)findViewById(R.id.item_suspension_win);
        item_suspension_win.showItem(getString(R.string.item_suspension_win),true);
        item_suspension_win.setOnClickListener(this);


        item_write_system = (ItemGoto)findViewById(R.id.item_write_system);
        item_write_system.showItem(getString(R.string.item_write_system),true);
        item_write_system.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_management;
    }

    @Override
    protected void onXmlClick(View v) {
        super.onXmlClick(v);
        // Camera and microphone both go to the app's details page, where runtime permissions are
        // toggled. Overlay and write-settings have their own special-access pages. An id not
        // listed here does nothing beyond the base handling.
        switch (v.getId()){
            case R.id.item_notify:
                PushPermission.gotoSet(mContext);
                break;
            case R.id.item_camera:
                turnToAppSystemInfo();
                break;
            case R.id.item_mic:
                turnToAppSystemInfo();
                break;
            case R.id.item_suspension_win:
                turnToSystemPermissionPage("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                break;
            case R.id.item_write_system:
                turnToSystemPermissionPage("android.settings.action.MANAGE_WRITE_SETTINGS");
                break;
        }
    }


    /**
     * Everything is inside the API 23 branch because Settings.canDrawOverlays and
     * Settings.System.canWrite only exist from that level. On older devices no status text is set
     * and rows keep only what showItem drew.
     */
    private void checkDrawOverlaysPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(mContext)){
                item_suspension_win.showAttr(getString(R.string.go_to_open));
            }else{
                item_suspension_win.showAttr(getString(R.string.authorized));
            }

            if(!Settings.System.canWrite(mContext)){
                item_write_system.showAttr(getString(R.string.go_to_open));
            }else{
                item_write_system.showAttr(getString(R.string.authorized));
            }

            // 检查录像权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                item_camera.showAttr(getString(R.string.go_to_open));
            }else{
                item_camera.showAttr(getString(R.string.authorized));

            }

            // 检查麦克风权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                item_mic.showAttr(getString(R.string.go_to_open));
            }else{
                item_mic.showAttr(getString(R.string.authorized));

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(!PushPermission.isNotificationEnabled(mContext)){
                    item_notify.showAttr(getString(R.string.go_to_open));
                }else{
                    item_notify.showAttr(getString(R.string.authorized));

                }
            }
        }
    }

    /**
     * 权限配置界面
     */
    private void turnToSystemPermissionPage(String action) {
        // Below API 23 the tap does nothing, since these special-access actions are not available
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(action);
            // A package: URI opens the entry for this app directly instead of the full list of
            // apps.
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            startActivity(intent);
        }
    }

    private void turnToAppSystemInfo() {
        Intent localIntent = new Intent();
        // NEW_TASK starts the settings screen in its own task rather than this activity's task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // fromParts builds the same package:<name> form as the URI in turnToSystemPermissionPage.
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Running the check on every resume, not once in initView, keeps the labels in step with
        // changes made in settings.
        checkDrawOverlaysPermissions();
    }

}
