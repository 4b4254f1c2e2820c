/*
 * Shows the version string of the given Version in a CommonDialog layout and waits for a tap on
 * its confirm button. That tap cancels the dialog and then calls back so the caller can start the
 * download. Both the Version and the callback are fixed at construction and read only during view
 * setup and the click.
 */
package com.brirolor.smarthome.page.machinemanage.machineversion;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Version;
import com.brirolor.smarthome.ui.CommonDialog;

/**
 * Tells of a newer gateway firmware; its button starts the download.
 */
public class NewVersionDialog extends CommonDialog {
    private final Version VERSION;
    private final OnDownloadCallBack CALLBACK;

    public NewVersionDialog(Context context, Version version, OnDownloadCallBack callBack) {
        super(context);
        this.VERSION = version;
        this.CALLBACK = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_new_version;
    }

    @Override
    protected void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_versionName)).setText("新版本：" + VERSION.getVersion());
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled first so it is gone before the download work starts; the
                // listener keeps running after cancel, so the callback still fires.
                cancel();
                CALLBACK.onBeginDownload();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "发现新版本";
    }

    /**
     * Package-private, so only code in this package can implement or pass this callback.
     */
    interface OnDownloadCallBack {
        void onBeginDownload();
    }
}
