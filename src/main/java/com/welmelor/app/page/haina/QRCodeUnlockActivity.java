/*
 * Shows a door-unlock QR code that the presenter fetches, and brightens the screen while it is
 * visible so a reader can scan it. initViews requests the first code, and tapping the image
 * requests a new one, but only while the tips panel is hidden; showQRCode loads the returned bytes
 * and the expiry text. When write-settings permission is granted, onResume saves the system
 * brightness mode, switches it to manual, sets the window to a fixed brightness and starts
 * watching the system brightness. onStop restores the saved mode and stops watching. The tips
 * panel's closed state is saved in SharedPreferences so it stays hidden on later launches.
 */
package com.welmelor.app.page.haina;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.base.BaseActivity;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.util.UnitedToast;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.QRCodeUnlockInterface;
import com.welmelor.app.mvp.presenter.QRCodeUnlockPresenter;
import com.welmelor.app.ui.TitleBar;
import com.zty.utils.ScreenBrightnessUtils;

import java.lang.ref.WeakReference;

import qiu.niorgai.StatusBarCompat;

public class QRCodeUnlockActivity extends BaseActivity<QRCodeUnlockInterface,
        QRCodeUnlockPresenter>
        implements QRCodeUnlockInterface {
    private TitleBar titleBar;
    private ImageView qrCodeIv, iv_close;
    private TextView qrInfoTv;
    private RelativeLayout layout_tips;
    /**
     * Starts at the same -11 used by SCREEN_BRIGHTNESS_MODE_FAILURE, meaning nothing has been
     * captured yet.
     */
    private int screenBrightness = -11;
    /**
     * Holds the sentinel until onResume captures the real mode; onStop resets it, so the next
     * onResume captures again.
     */
    private int screenMode = SCREEN_BRIGHTNESS_MODE_FAILURE;
    /**
     * Scale 0 to 255: setScreenBrightness turns 65 into 65 / 255 ≈ 0.255 for the window.
     */
    private static final int SCREEN_BRIGHTNESS_FOR_QRCODE_SCAN = 65;
    private static final int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
    private static final int SCREEN_BRIGHTNESS_MODE_FAILURE = -11;
    private static final int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;
    // 是否不再显示提示
    private boolean neverShowTips = SPUtils.get().getBoolean("never_show_qr_tips");
    private WeakReference<Activity> activityWeakReference;

    @Override
    protected boolean isNeedToolbar() {
        return true;
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return true;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_qrcode_unlock;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        activityWeakReference = new WeakReference<>(this);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.qrcode_unlock_tittle);
        titleBar.setBgColor(getResources().getColor(R.color.themeColor));
        titleBar.showRightIv();
        titleBar.setRightIv(R.drawable.ic_titlebar_option);

        layout_tips = (RelativeLayout) $(R.id.layout_tips);
        iv_close = (ImageView) $(R.id.iv_close);
        if (!neverShowTips) {
            layout_tips.setVisibility(View.VISIBLE);
        }

        qrCodeIv = (ImageView) $(R.id.activity_qrcode_unlock_qrcode_imageView);
        qrInfoTv = (TextView) $(R.id.activity_qrcode_unlock_info_time_textView);

        //  调用 presenter 层获取二维码
        mPresenter.getQRCode(activityWeakReference.get());
        initListeners();
    }

    private void initListeners() {
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options icon always reopens the tips panel, even after it was dismissed for
                // good.
                layout_tips.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mPresenter.checkHasWriteSettingsPermission(this)) {
            // Captures the system values only on the first resume after creation or onStop, so a
            // resume that follows a pause alone keeps the saved originals instead of saving the
            // app's own manual mode.
            if (screenMode == SCREEN_BRIGHTNESS_MODE_FAILURE) {
                screenBrightness = ScreenBrightnessUtils.getScreenBrightness(this);
                screenMode = ScreenBrightnessUtils.getScreenMode(this);
            }
            setScreenBrightness(SCREEN_BRIGHTNESS_FOR_QRCODE_SCAN);
            ScreenBrightnessUtils.setScreenMode(this, SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Unregistering first keeps the observer from being registered twice when onResume
            // runs again.
            getContentResolver().unregisterContentObserver(mBrightnessObserver);
            getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, mBrightnessObserver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mPresenter.checkHasWriteSettingsPermission(this)) {
            //  恢复屏幕模式
            ScreenBrightnessUtils.setScreenMode(this, screenMode);
            screenMode = SCREEN_BRIGHTNESS_MODE_FAILURE;
            getContentResolver().unregisterContentObserver(mBrightnessObserver);
        }
    }

    public void setScreenBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sets only this window's brightness, as a fraction from 0 to 1; the system brightness
        // setting is left as it is.
        layoutParams.screenBrightness = brightness / 255.0F;
        window.setAttributes(layoutParams);
    }

    /**
     * When the system brightness changes while the screen is open, the window follows the new
     * value, so a manual adjustment replaces the fixed scanning brightness.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (mPresenter.checkHasWriteSettingsPermission(QRCodeUnlockActivity.this)) {
                int brightness = ScreenBrightnessUtils.getScreenBrightness(QRCodeUnlockActivity.this);
                setScreenBrightness(brightness);
            }
        }
    };

    @Override
    public void onXmlClick(View viewOnClick) {
        super.onXmlClick(viewOnClick);
        switch (viewOnClick.getId()) {
            case R.id.activity_qrcode_unlock_qrcode_imageView:
                // Tapping the code refreshes it only when the tips panel is not covering it.
                if (layout_tips.getVisibility() != View.VISIBLE) {
                    mPresenter.getQRCode(this);

                }
                break;
            case R.id.iv_close:
                layout_tips.setVisibility(View.GONE);
                //将点击之后的值，保存到sharepreference中
                SPUtils.get().putBoolean("never_show_qr_tips", true);
                break;
        }
    }

    @Override
    protected QRCodeUnlockPresenter createPresenter() {
        return new QRCodeUnlockPresenter();
    }

    @Override
    public void showQRCode(byte[] content, String qrCodeExpireTime) {
        // A null byte array means the fetch failed; the old image and expiry text are left as they
        // were and a longer error toast is shown.
        if (content != null) {
            Glide.with(this).load(content).into(qrCodeIv);
            // The expiry string from the presenter is put into the qrcode_exprise_in format
            // resource.
            qrInfoTv.setText(String.format(getResources().getString(R.string.qrcode_exprise_in),
                    qrCodeExpireTime));
            UnitedToast.showText(this, "开锁二维码已刷新", Toast.LENGTH_SHORT);
        } else {
            UnitedToast.showText(this, "获取二维码失败，请重试！", Toast.LENGTH_LONG);
        }
    }
}
