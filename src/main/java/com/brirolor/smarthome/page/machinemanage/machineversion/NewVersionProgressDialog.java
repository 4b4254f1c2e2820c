/*
 * Downloads a firmware file and then sends it to the machine over the local network, showing both
 * stages on one progress bar. Calling show() starts the download into dir. Progress callbacks are
 * posted through AppGlobal's handler before they touch views. When the downloaded length equals
 * the file length, CALLBACK.onDownloaded fires and updateVersion sends the same file to the
 * machine's area IP. The bar's maximum is twice the size, so the download fills the first half and
 * the update fills the second. Cancelling sets isCancel, which stops further download progress
 * handling. A failure writes a message into tv_progress and leaves the dialog open.
 */
package com.brirolor.smarthome.page.machinemanage.machineversion;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.http.callback.IError;
import com.brirolor.code.utils.SDCardUtil;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.bean.Version;
import com.brirolor.smarthome.ui.CommonDialog;

import java.io.File;

public class NewVersionProgressDialog extends CommonDialog implements View.OnClickListener {

    private static final String TAG = "NewVersionProgress";

    private final Machine MACHINE;
    private final Version VERSION;
    private final OnDownloadCallBack CALLBACK;

    private ProgressBar progressBar;
    private TextView tv_progress;

    /**
     * Set only by the cancel listener; dismiss() does not fire it, so after the back-update button
     * the download and update keep running.
     */
    private boolean isCancel = false;
    private String dir;

    public NewVersionProgressDialog(Context context, Machine machine, Version version, OnDownloadCallBack callBack) {
        super(context);
        this.MACHINE = machine;
        // The download target and the file later sent to the machine both resolve against this
        // folder.
        this.dir = SDCardUtil.getSDCardPath() + "/brirolor/smarthome/";
        this.VERSION = version;
        this.CALLBACK = callBack;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_new_version_progress;
    }

    @Override
    protected void initViews(View rootLayout) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
    }

    @Override
    protected void initListeners(View rootLayout) {
        rootLayout.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootLayout.findViewById(R.id.btn_backUpdate).setOnClickListener(this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancel = true;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The download starts after super.show(), so the views set up by the base dialog exist
        // before progress arrives; each call to show() starts a new download.
        downloadVersion(VERSION.getUrl());
    }

    private void downloadVersion(final String url) {
        final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        LogUtil.d(NewVersionProgressDialog.TAG, "downloadVersion: fileName = " + fileName);
        RestClient
                .builder()
                .url(url)
                .fileName(fileName)
                .dir(dir)
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        updateFail("固件下载失败");
                    }
                })
                .onDownLoadProgress(new RestClientBuilder.OnDownLoadProgress() {
                    @Override
                    public void onProgressUpdate(final long fileLength, final int downLoadedLength) {
                        // Once cancelled, progress is dropped, so neither the bar nor the update
                        // step is triggered any more.
                        if (isCancel)
                            return;
                        AppGlobal.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The download fills the first half of the bar: with a 1000-byte
                                // file and 500 bytes received, max is 2000 and progress 500, shown
                                // as 25%.
                                updateProgress((int) fileLength * 2, downLoadedLength);
                                // The update is started from inside the posted runnable when the
                                // downloaded count reaches the file length.
                                if (fileLength == downLoadedLength) {
                                    CALLBACK.onDownloaded();
                                    updateVersion(fileName);
                                }
                            }
                        });
                    }
                })
                .build()
                .download();
    }

    private void updateVersion(String fileName) {
        // Same dir and fileName as the download, so this points at the file just written.
        File versionFile = new File(dir, fileName);
        AreaNetClient.updateVersion(
                MACHINE.getAreaIP(),
                versionFile,
                new UpdateVersionCallBack() {

                    @Override
                    public void onSuccess() {
                        CALLBACK.onUpdated();
                        // Closing through cancel() also sets isCancel; the check skips it if the
                        // user already closed the dialog.
                        if (isShowing())
                            cancel();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        updateFail("局域网更新失败");
                    }

                    @Override
                    public void onProgress(long all_size, long cur_size) {
                        if (isShowing())
                            updateProgress((int) all_size * 2, (int) (all_size + cur_size));
                    }
                }
        );
    }

    private void updateProgress(int max, int progress) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        // The float division avoids integer truncation to zero, e.g. 500 / 2000 gives 0.25, shown
        // as "25%".
        tv_progress.setText(String.valueOf((int) (((float) progress / (float) max) * 100)) + "%");
    }

    private void updateFail(String errMsg) {
        // The message replaces the percentage text while the bar keeps its last value.
        tv_progress.setText(errMsg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            // cancel() fires the cancel listener and stops progress handling, while dismiss() only
            // hides the dialog and lets the work continue.
            cancel();
        } else if (id == R.id.btn_backUpdate) {
            dismiss();
        }
    }

    @Override
    protected String setTitle() {
        return "正在更新";
    }

    /**
     * Implemented by the caller for toasts; onDownloaded fires before the update starts, and
     * onUpdated fires after the machine reports success.
     */
    interface OnDownloadCallBack {
        void onDownloaded();

        void onUpdated();
    }
}
