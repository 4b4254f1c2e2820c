/*
 * Shows the settings screen: a column of ItemGoto rows plus a logout button, each registered with
 * this activity as click listener and handled in onXmlClick by view id. The rows open the profile,
 * password, about and permission screens. Cache clearing and logout go through a CommonDialog and
 * act only from its confirm listener. The context field is set in initData and is what the click
 * handlers and dialogs use.
 */
package com.welmelor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brirolor.global.util.UnitedToast;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.CacheUtils;

public class SettingActivity extends BaseActivity {

    private ItemGoto item_info;
    private ItemGoto item_modify_pwd;
    private ItemGoto item_clean_cache;
    private ItemGoto item_about;
    private Button btn_logout;
    /**
     * Assigned in initData. onXmlClick and both dialogs build with it, so those need initData to
     * have run first.
     */
    private Context context;
    private ItemGoto item_permission_management;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.setBgColor(getResources().getColor(R.color.themeColor));
        item_info = (ItemGoto) findViewById(R.id.item_info);
        item_info.showItem(getString(R.string.person_info), R.drawable.ic_user_info, true);
        item_info.setOnClickListener(this);
        item_modify_pwd = (ItemGoto) findViewById(R.id.item_modify_pwd);
        item_modify_pwd.showItem(getString(R.string.change_password), R.drawable.ic_modify_pw, true);
        item_modify_pwd.setOnClickListener(this);
        // Only the password and about rows have their divider line hidden.
        item_modify_pwd.hideLine();
        item_clean_cache = (ItemGoto) findViewById(R.id.item_clean_cache);
        item_clean_cache.showItem(getString(R.string.clear_cache), R.drawable.ic_clear_cache, true);
        item_clean_cache.setOnClickListener(this);
        item_about = (ItemGoto) findViewById(R.id.item_about);
        item_about.showItem(getString(R.string.about), R.drawable.ic_about, true);
        item_about.setOnClickListener(this);
        item_about.hideLine();
        item_permission_management = (ItemGoto) findViewById(R.id.item_permission_management);
        item_permission_management.showItem(getString(R.string.permission_management), R.drawable.ic_permission_management, true);
        item_permission_management.setOnClickListener(this);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        context = this;
    }

    @Override
    protected void onXmlClick(View v) {
        // The base handling runs first, then the id switch. Ids not listed fall to default and do
        // nothing.
        super.onXmlClick(v);
        switch (v.getId()) {
            case R.id.item_info:
                // The profile screen is started with an empty Bundle as its extras.
                Bundle infobundle = new Bundle();
                Intent i = new Intent(context, PersonActivity.class);
                i.putExtras(infobundle);
                startActivity(i);
                break;
            case R.id.item_modify_pwd:
                startActivity(new Intent(context, ModifyPwdActivity.class));
                break;
            case R.id.item_clean_cache:
                // If reading the size throws, the stack trace is printed and cacheSize stays null.
                // The dialog then falls back to a message without a size.
                String cacheSize = null;
                try {
                    cacheSize = CacheUtils.getTotalCacheSize(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showCleanCacheDialog(cacheSize);
                break;
            case R.id.item_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.item_permission_management:
                startActivity(PermissionManagementActivity.class);
                break;
            default:
                break;
        }
    }

    private void showCleanCacheDialog(String cacheSize) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(getString(R.string.clear_cache));
        // A size string is formatted into the clear_cache_tips template; a null size uses the
        // plain is_clear_cache message instead.
        dialog.setMessage(cacheSize == null ? getString(R.string.is_clear_cache) : String.format(getString(R.string.clear_cache_tips), cacheSize));
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // The toast is shown before the cache is cleared, and the dialog closes last. Only
                // this confirm path clears anything.
                UnitedToast.showText(SettingActivity.this, R.string.already_clean_cache_tips, Toast.LENGTH_SHORT);
                CacheUtils.clearAllCache(SettingActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 展示退出登录对话框
     */
    private void showLogoutDialog() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(getString(R.string.logout));
        dialog.setMessage(getResources().getString(R.string.confirm_logout));
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Confirming closes the dialog and opens LoginActivity with isLogout set to true
                // in its extras. This activity is not finished here.
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLogout", true);
                startActivity(LoginActivity.class, bundle);
            }
        });
        dialog.show();
    }
}
