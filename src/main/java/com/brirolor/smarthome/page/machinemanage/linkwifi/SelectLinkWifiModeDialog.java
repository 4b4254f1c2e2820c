/*
 * Dialog offering two ways to bring a gateway online. Each option closes the dialog and opens
 * GatewayLinkWifiFragment for the given machine, in SMART_LINK or SMART_AP_LINK mode, through the
 * host fragment's support delegate.
 */
package com.brirolor.smarthome.page.machinemanage.linkwifi;

import android.content.Context;
import android.view.View;

import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.enums.WifiLinkMode;
import com.brirolor.smarthome.ui.CommonDialog;

import me.yokeyword.fragmentation.ISupportFragment;

public class SelectLinkWifiModeDialog extends CommonDialog implements View.OnClickListener {

    private Machine machine;
    private ISupportFragment supportFragment;

    /**
     * The host fragment is kept only for navigation; the machine is passed on unchanged to the
     * link screen.
     */
    public SelectLinkWifiModeDialog(Context context, ISupportFragment supportFragment, Machine machine) {
        super(context);
        this.machine = machine;
        this.supportFragment = supportFragment;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_linkwifi_mode;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initListeners(View rootView) {
        // Only the two option views get listeners; initViews has nothing to set up.
        rootView.findViewById(R.id.tvSmartLink).setOnClickListener(this);
        rootView.findViewById(R.id.tvSmartApLink).setOnClickListener(this);

    }

    @Override
    protected String setTitle() {
        return "请选择连网方式";
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tvSmartLink) {
            // Each option cancels the dialog first, then starts the link screen in its own mode.
            cancel();
            supportFragment.getSupportDelegate().start(GatewayLinkWifiFragment.newInstance(machine, WifiLinkMode.SMART_LINK));
        } else if (id == R.id.tvSmartApLink) {
            cancel();
            supportFragment.getSupportDelegate().start(GatewayLinkWifiFragment.newInstance(machine, WifiLinkMode.SMART_AP_LINK));
        }
    }
}
