/*
 * Shows a machine's current firmware version, read over the local network, and checks a server for
 * newer firmware. onBindView reads the Machine from the arguments, binds the views and queries the
 * version with a loading dialog; pull-to-refresh repeats the query without that dialog. The
 * numeric code cut from the reported version name is written into tv_versionCode. The check button
 * later parses that text back to an int and compares it with the server's Version. When the
 * server's version is higher, a NewVersionDialog asks the user, and starting the download opens a
 * NewVersionProgressDialog that fetches the file and installs it.
 */
package com.brirolor.smarthome.page.machinemanage.machineversion;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.resultcallback.ResultData2CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Version;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

/**
 * 机器版本界面
 */
public class MachineVersionFragment extends SwipeBackBaseFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_versionName, tv_versionCode;

    /**
     * Set from the arguments in onBindView and used for the area IP, device number, password and
     * device type in every request.
     */
    private Machine machine;

    /**
     * Stores the machine under the key "machine", which getBundleData reads back, so Machine must
     * be Serializable.
     */
    public static MachineVersionFragment newInstance(Machine machine) {
        Bundle args = new Bundle();
        args.putSerializable("machine", machine);
        MachineVersionFragment fragment = new MachineVersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getBundleData(Bundle bundle) {
        machine = (Machine) bundle.getSerializable("machine");
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_version;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // The machine must be read before getCurrentVersion uses it, and views must be found
        // before listeners are attached to them.
        getBundleData(getArguments());
        initViews();
        initListeners();
        getCurrentVersion(true);
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        tv_versionName = (TextView) findView(R.id.tv_versionName);
        tv_versionCode = (TextView) findView(R.id.tv_versionCode);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        findView(R.id.btn_checkVersion).setOnClickListener(this);

    }

    /**
     * 获取当前版本
     *
     * @param showLoading 是否显示等待框
     */
    private void getCurrentVersion(boolean showLoading) {
        // Either outcome stops both the loading dialog and the refresh spinner, so callers can
        // pass either flag.
        if (showLoading)
            LoadingUtil.showLoadingDialog(getContext());
        AreaNetClient.getVersion(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), new GetVersionCallBack() {
            @Override
            public void onSuccess(String versionFullName) {
                int length = versionFullName.length();
                int lastIndexOfV = versionFullName.lastIndexOf("V");
                int lastIndexOfv = versionFullName.lastIndexOf("v");
                // The later of 'V' and 'v' wins, so for "ABC_V1234" startIndex is 4 and the code
                // becomes "1234"; with neither letter both are -1 and the name is rejected.
                int startIndex = lastIndexOfv > lastIndexOfV ? lastIndexOfv : lastIndexOfV;
                if (startIndex >= 0) {
                    getCurrentVersionSuccess(versionFullName, versionFullName.substring(startIndex + 1, length));
                } else {
                    LogUtil.e(TAG, "版本查询错误，版本格式错误: " + versionFullName);
                    getCurrentVersionFail("版本查询错误，版本格式错误");
                }
            }

            @Override
            public void onFail(int errCode, String message) {
                // Only the error code is shown, translated by SmartHomeAreaUtil; the SDK message
                // is not used.
                getCurrentVersionFail(SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }

    private void getCurrentVersionFail(String message) {
        showShort(message);
        swipeRefreshLayout.setRefreshing(false);
        LoadingUtil.stopLoadingDialog();
    }

    private void getCurrentVersionSuccess(String versionFullName, String versionCode) {
        tv_versionName.setText(versionFullName);
        tv_versionCode.setText(versionCode);
        swipeRefreshLayout.setRefreshing(false);
        LoadingUtil.stopLoadingDialog();
    }

    private void getNewVersion() {
        String type;
        // Device type 2 is sent as firmware type "02" and type 1 as "01"; any other type ends here
        // with a toast and no request.
        if (machine.getDeviceType() == 2) {
            type = "02";
        } else if (machine.getDeviceType() == 1) {
            type = "01";
        } else {
            getCurrentVersionFail("类型错误");
            return;
        }
        try {
            // The current version comes from the text shown on screen, so if the query never
            // succeeded or the code is not numeric, parseInt throws and only the toast below
            // appears.
            final int currentVersion = Integer.parseInt(tv_versionCode.getText().toString());
            RestClient
                    .builder()
                    .loading(getContext())
                    .url("/api/IDMApi/getIndoorUnitFirmWare")
                    .param("type", type)
                    .callback(new ResultData2CallBack<Version>(Version.class) {
                        @Override
                        public void onSuccess(Version newVersion) {
                            getNewVersionSuccess(currentVersion, newVersion);
                        }

                        @Override
                        public void onFail(String errNo, String errMsg) {
                            getNewVersionFail(errMsg);
                        }
                    })
                    .build()
                    .get();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showShort("无法解析当前版本");
        }
    }

    private void getNewVersionSuccess(int currentVersion, final Version newVersion) {
        // An equal or higher current version means there is nothing to install.
        if (currentVersion >= newVersion.getVersion()) {
            showShort("无新版本");
            return;
        }
        NewVersionDialog newVersionDialog = new NewVersionDialog(
                getContext(),
                newVersion,
                new NewVersionDialog.OnDownloadCallBack() {
                    @Override
                    public void onBeginDownload() {
                        // The progress dialog gets the machine so it can push the downloaded file
                        // to it after the download.
                        NewVersionProgressDialog newVersionProgressDialog = new NewVersionProgressDialog(
                                getContext(),
                                machine,
                                newVersion,
                                new NewVersionProgressDialog.OnDownloadCallBack() {
                                    @Override
                                    public void onDownloaded() {
                                        showShort("下载完成，等待更新完成");
                                    }

                                    @Override
                                    public void onUpdated() {
                                        showShort("更新完成");
                                    }
                                });
                        newVersionProgressDialog.show();
                    }
                });

        newVersionDialog.show();
    }

    private void getNewVersionFail(String errMsg) {
        showShort(errMsg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.btn_checkVersion) {
            getNewVersion();
        }
    }

    @Override
    public void onRefresh() {
        // Passes false because the swipe layout already shows its own spinner during a refresh.
        getCurrentVersion(false);
    }
}
