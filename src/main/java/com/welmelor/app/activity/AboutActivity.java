/*
 * Shows the app version and runs an in-app update. initView shows a new-version marker when the
 * version code saved in SPUtils is higher than the installed one. Tapping the update row asks the
 * server for update info; a newer build with a file path fills fileInfo, saves its code and opens
 * a dialog whose update button sends fileInfo to DownloadService. The service reports back through
 * local broadcasts to mDownReceiver, which is registered in initData and unregistered in onDestroy
 * and drives the dialog's progress bar and buttons. At 100% or on finish, getApkFileIntent opens
 * the package installer for Constants.DOWNLOAD_INSTALL_PATH, while the agreement and privacy rows
 * open H5Activity with a page address.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.global.Constants;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.FileInfo;
import com.welmelor.app.entity.Update;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.service.DownloadService;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {
    private String H5URL_POLICY = "o2o/view/my/privacy.html";         //隐私政策

    private String H5URL_USER_AGREEMENT = "o2o/view/my/agreement.html";    //用户协议
    /**
     * progressBar, proText, ib_update and ib_cancel are assigned only in showUpdateDialog, so they
     * are null until a dialog has been shown, and mDownReceiver writes to them.
     */
    private ProgressBar progressBar;
    private TextView proText;
    /**
     * Built in getAppUpdate from the server's file path and handed to DownloadService when the
     * dialog's update button is tapped.
     */
    private FileInfo fileInfo;
    private TextView tv_update;//"有新版本"文本框
    private TextView tv_update_iocn; //检查更新图标
    private ImageButton ib_update; //更新弹窗更新按钮
    private ImageButton ib_cancel; //更新弹窗取消按钮
    private TextView tv_copyright;
    /**
     * 服务器升级文件下载进度
     */
    private BroadcastReceiver mDownReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            // The "finished" extra is a percentage matching the bar's max of 100; for example 42
            // fills the bar to 42 and the label reads 42%.
            if ("ACTION_UPDATE".equals(intent.getAction())) {

                int progress = intent.getIntExtra("finished", 0);

                progressBar.setProgress(progress);
                proText.setText(new StringBuffer().append(progress).append("%"));
                // At 100 the installer opens at once, both buttons become clickable again, and the
                // update button is rewired to reopen the installer instead of starting another
                // download.
                if (progress == 100 ) {
                    getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                    ib_update.setClickable(true);

                    if (ib_cancel !=null) {
                        ib_cancel.setClickable(true);
                    }

                    ib_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                        }
                    });
                }
            } else if ("ACTION_FINISHED".equals(intent.getAction())) {
                // The service returns the FileInfo so its file name can appear in the toast; the
                // installer is opened here as well.
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                showToast(fileInfo.getFileName() + "下载完成");
            } else if ("ACTION_FAILED".equals(intent.getAction())) {
                // Showing the update button again and re-enabling cancel lets the user retry the
                // download or close the dialog.
                showToast("下载失败");
                ib_update.setVisibility(View.VISIBLE);
                ib_cancel.setClickable(true);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.about);
        titleBar.setBgColor(getResources().getColor(R.color.themeColor));

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(AppUtils.getVersionName(this));

        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_update_iocn = (TextView) findViewById(R.id.tv_update_icon);

        // Written by saveUpdateCode after an earlier check. Both codes are parsed as integers, so
        // a saved "25" against an installed "24" shows the marker and icon. An empty value skips
        // the check, and a non-numeric one is caught without changing the markers.
        String updateVersionCode = SPUtils.get().getString("updateVersionCode");
        Timber.d("initView: " + updateVersionCode);
        try {
            if (!TextUtils.isEmpty(updateVersionCode)) {
                if (Integer.parseInt(updateVersionCode) > Integer.parseInt(AppUtils.getVersionCode(this))) {
                    tv_update.setVisibility(View.VISIBLE);
                    tv_update_iocn.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //用户协议
        RelativeLayout item_user_agreement = (RelativeLayout) findViewById(R.id.item_user_agreement);
        item_user_agreement.setOnClickListener(this);
        //隐私政策
        RelativeLayout item_privacy_policy = (RelativeLayout) findViewById(R.id.item_privacy_policy);
        item_privacy_policy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Paired with the unregister call in onDestroy, so download broadcasts reach this screen
        // only while the activity exists.
        registerDownloadReceiver();
    }

    @Override
    protected void onXmlClick(View view) {
        // A new Bundle for each click carries the page address under the "url" key for H5Activity.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            //检查更新
            case R.id.rl_update:
                getAppUpdate();
                break;
            //用户协议
            case R.id.item_user_agreement:
                bundle.putString("url", "https://policy.provider.example/cloud/agreement.html");
                startActivity(H5Activity.class, bundle);
                break;

            //隐私政策
            case R.id.item_privacy_policy:
                bundle.putString("url", "https://policy.provider.example/cloud/privacy.html ");
                startActivity(H5Activity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the receiver here stops LocalBroadcastManager from holding the anonymous
        // receiver, and through it this activity, after destruction.
        unregisterDownloadReceiver();
    }

    /**
     * 获取APP更新
     */
    private void getAppUpdate() {
        String packageName = getApplication().getPackageName();
        // Parsed before the request so the callback can compare against it; a non-numeric
        // installed code throws here before anything is sent.
        int currentVersionCode = Integer.parseInt(AppUtils.getVersionCode(this));
        OkHttpRequest.getAppUpdateInfo(packageName, new JsonCallback<ResultObjNew<Update>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<Update> result, Call call, Response response) {
                try {
                    // Utils.isState decides which response codes count as success; success with
                    // null data is reported as already up to date.
                    if (result != null && Utils.isState(result.getCode())) {
                        Update update = result.getData();
                        if (update == null) {
                            showToast(R.string.is_already_latest_version);
                            return;
                        }
                        // An update is offered only for a strictly higher code plus a download
                        // path. Installed 24 and server 25 with a path opens the dialog; server
                        // 24, or an empty path, hides the markers.
                        if (update.getVersionCode() > currentVersionCode
                                && !TextUtils.isEmpty(update.getFilePath())) {
                            fileInfo = new FileInfo(0,update.getFilePath(),"TC_WelmeLor.apk",0,0);
                            tv_update.setVisibility(View.VISIBLE);
                            tv_update_iocn.setVisibility(View.VISIBLE);
                            // Saving the code lets initView show the marker on later visits
                            // without a network check.
                            saveUpdateCode(String.valueOf(update.getVersionCode()));
                            // A forced update hides the cancel button; because the dialog is also
                            // not cancelable, downloading is then the only way forward.
                            if (update.isForced()) {
                                showUpdateDialog(true, update.getNote(), update.getVersionName());
                            } else {
                                showUpdateDialog(false, update.getNote(), update.getVersionName());
                            }
                        } else {
                            tv_update.setVisibility(View.INVISIBLE);
                            tv_update_iocn.setVisibility(View.INVISIBLE);
                            showToast(R.string.is_already_latest_version);
                        }
                    } else {
                        tv_update.setVisibility(View.INVISIBLE);
                        tv_update_iocn.setVisibility(View.INVISIBLE);
                        if (result != null) {
                            // A server message containing the "version does not exist" text is
                            // shown as already up to date. A null message throws and lands in the
                            // catch block below, which reports a network error.
                            if (result.getMessage().contains("版本不存在")) {
                                showToast(R.string.is_already_latest_version);
                            } else {
                                showToast(result.getMessage());
                            }
                        } else {
                            showToast(R.string.network_exception);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_update.setVisibility(View.INVISIBLE);
                    tv_update_iocn.setVisibility(View.INVISIBLE);
                    showToast(R.string.network_exception);
                }

            }

            @Override
            public void onAfter(ResultObjNew<Update> result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 展示是否新版本升级的信息
     *
     * @param isForced
     * @param note
     * @param updateVersionName
     */
    public void showUpdateDialog(boolean isForced, String note, String updateVersionName) {

        // Shown first, then given the custom layout, so the layout replaces the content the
        // AlertDialog sets up when shown.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.new_update_dialog);
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView tvcontent = (TextView) window.findViewById(R.id.tv_content);
        TextView tvDialogTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
        tvcontent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // These fields are overwritten on every call, so the receiver updates the views of the
        // most recently shown dialog.
        progressBar = ((ProgressBar) window.findViewById(R.id.progress));
        progressBar.setMax(100);//设置进度条最大值
        proText = (TextView) window.findViewById(R.id.pro_text);
        final RelativeLayout rl_progress = (RelativeLayout) window.findViewById(R.id.rl_progress);
        if (note != null) {
            tvcontent.setText(note);
        }
        // The title keeps only the text before the first underscore, so "2.3.1_beta" becomes
        // "2.3.1"; a name without an underscore is used whole.
        int underscoreIndex = updateVersionName.indexOf("_");
        tvDialogTitle.setText(String.format(mContext.getString(R.string.update_version), underscoreIndex >= 0 ? updateVersionName.substring(0, underscoreIndex) : updateVersionName));
        ib_update = (ImageButton) window.findViewById(R.id.ib_update);
        ib_cancel = (ImageButton) window.findViewById(R.id.ib_cancel);
        if (isForced) {
            ib_cancel.setVisibility(View.GONE);
        }

        // 弹窗不能通过返回键或点击外部取消
        dlg.setCancelable(false);

        ib_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding update and disabling cancel prevents a second start or an exit
                // mid-download until the receiver reports 100% or failure.
                ib_update.setVisibility(View.INVISIBLE);
                ib_cancel.setClickable(false);
                rl_progress.setVisibility(View.VISIBLE);
                Intent intent = new Intent(AboutActivity.this, DownloadService.class);
                intent.setAction("ACTION_START");
                intent.putExtra("fileinfo", fileInfo);
                AppUtils.startService(AboutActivity.this, intent);
            }
        });

        ib_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
    }

    /**
     * 注册下载广播
     */
    private void registerDownloadReceiver() {

        // Covers the three actions handled in mDownReceiver. LocalBroadcastManager delivers only
        // broadcasts sent inside this app's process.
        IntentFilter filter = new IntentFilter();

        filter.addAction("ACTION_UPDATE");

        filter.addAction("ACTION_FINISHED");

        filter.addAction("ACTION_FAILED");

        LocalBroadcastManager.getInstance(this).registerReceiver(mDownReceiver, filter);

    }

    /**
     * 取消注册下载广播
     */
    private void unregisterDownloadReceiver() {

        if (mDownReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownReceiver);
        }

    }

    public void getApkFileIntent(String fileName) {
        Timber.d("getApkFileIntent: fileName: " + fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            File apkFile = new File(fileName);
            // The authority is the package name, so a FileProvider must be declared under that
            // authority or getUriForFile throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(AboutActivity.this, getPackageName(), apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
            Timber.d("getApkFileIntent: 1");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            startActivity(intent);
            Timber.d("getApkFileIntent: 2");
        }
    }

    /**
     * 保存APP更新VersionCode
     */
    private String saveUpdateCode(String code) {
        // Stored under the same key that initView reads; the passed code is returned unchanged.
        SPUtils.get().putString("updateVersionCode", code);
        return code;
    }
}
