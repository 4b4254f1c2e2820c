/*
 * Shows the signed-in user's profile page. The avatar and nickname come from HouseSessionCache,
 * and the community name comes from the "currentCommunity" intent extra. The phone and
 * change-password rows are hidden, so only About and Log out stay active. initView looks up the
 * views and wires one shared click listener, and initData then fills those views, so it relies on
 * initView having set the fields. Clicks go through onClick to the About screen, to a logout
 * confirmation that opens LoginActivity with an "isLogout" flag, or to finish() for the toolbar
 * back text.
 */
package com.welmelor.app.page.haina5k;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.global.util.AppManager;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.ItemGoto;
import com.zty.views.DefDialog;

public class Personal5KActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mToolbar;
    private TextView mToolbarTittle, mAddressTxt, mNameTxt, mToolbarBack;
    private ImageView mLogoImg;

    private ItemGoto item_phone;
    private ItemGoto item_modify_pwd;
    private ItemGoto item_about;
    private Button logoutBt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_5k_my;
    }

    @Override
    protected void initView() {
        AppManager.getInstance().addActivity(this);
        initToolBar();
        mLogoImg = findViewById(R.id.security_img_my_logo);
        mNameTxt = findViewById(R.id.security_txt_my_name);
        mAddressTxt = findViewById(R.id.security_txt_my_address);
        item_phone = findViewById(R.id.security_phone_number);
        item_phone.setVisibility(View.GONE);
        item_modify_pwd = findViewById(R.id.security_modify_pwd);
        item_modify_pwd.setVisibility(View.GONE);
        item_about = findViewById(R.id.security_about);
        item_about.showItem(getString(R.string.about), true);
        item_about.setOnClickListener(this);

        logoutBt = findViewById(R.id.btn_my_logout);
        logoutBt.setOnClickListener(this);
        setTransparentStatusBar();
    }

    private void initToolBar() {
        mToolbar = findViewById(R.id.security_toolbar);
        mToolbarTittle = findViewById(R.id.toolbar_tittle);
        mToolbarTittle.setText(R.string.my_info);
        mToolbarBack = findViewById(R.id.tv_title_back);
        mToolbarBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing or empty extra ends up as an empty address line at the end of this method.
        String currentCommunity = getIntent().getStringExtra("currentCommunity");
        String headImage = HouseSessionCache.get().getHouse().getHeadImage();
        String nickname = HouseSessionCache.get().getHouse().getNickName();

        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.drawable.bg_def_my_logo);

        // Glide is bound to the application context, so the request is not tied to this activity's
        // lifecycle. The placeholder shows while loading, and CircleCrop crops the avatar to a
        // circle before the cross-fade.
        Glide.with(getApplicationContext()).load(headImage)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mLogoImg);
        mNameTxt.setText(nickname);
        mAddressTxt.setText(TextUtils.isEmpty(currentCommunity) ? "" : currentCommunity);
    }

    @Override
    public void onClick(View v) {

        // One listener serves the About row, the logout button and the toolbar back text; any
        // other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_my_logout:
                showLogoutDialog();
                break;
            case R.id.security_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_title_back:
                finish();
                break;
        }
    }

    /**
     * Makes the status bar see-through with content drawn under it. The translucent flag is
     * cleared, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because setStatusBarColor only takes
     * effect with that flag. The colour call itself is limited to Lollipop and later, while the
     * rest runs from KitKat up.
     */
    private void setTransparentStatusBar() {
        // 实现沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 让内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 需要设置这个flag才能调用setStatusBarColor来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * The positive button opens LoginActivity with isLogout set to true, and this activity is not
     * finished here. The negative button and cancelling both leave the screen as it is.
     */
    private void showLogoutDialog() {
        DefDialog.init(this, R.string.is_logout, null, new DefDialog.DefDialogListener() {
            @Override
            public void onPositiveButtonClick() {
                startActivity(new Intent(Personal5KActivity.this, LoginActivity.class).putExtra("isLogout", true));
            }

            @Override
            public void onNegativeButtonClick() {

            }

            @Override
            public void onDialogCancel() {

            }

        }).show();
    }

    /**
     * Returns true for every menu item, so all selections count as handled; only the home/up item
     * acts, by closing the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
