/*
 * Settings screen with one row showing the server address held by JCCommonUtils. Tapping the row
 * opens a dialog where two check boxes, UDP and HTTP, act as a single choice that copies its label
 * into an edit field. Confirming saves the field's text as the new address and refreshes the row.
 */
package com.welmelor.app.activity;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.zenrimex.cloud.juphooncommon.helper.JCCommonUtils;

public class AppSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Both slots and edittext are assigned in showDialog before the boxes get this listener, so
     * onCheckedChanged always finds them set.
     */
    private CheckBox[] cbs = new CheckBox[2];
    private EditText edittext;
    private ItemGoto item_jpServer;
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_setting;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.setting);
        titleBar.setBgColor(getResources().getColor(R.color.white));
        item_jpServer = findViewById(R.id.item_jpServer);
        item_jpServer.showItem(getString(R.string.jp_server), R.drawable.ic_server_setting, true);
        item_jpServer.showAttr(JCCommonUtils.INSTANCE.getServerAddress(), true);

        item_jpServer.setOnClickListener(this);
        item_jpServer.hideLine();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View view) {
        super.onXmlClick(view);
        switch (view.getId()) {
            case R.id.item_jpServer:
                showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_custom, null);
        TextView tv_Cancel = view.findViewById(R.id.choosepage_cancel);
        TextView tv_Sure = view.findViewById(R.id.choosepage_sure);

        CheckBox checkbox_udp = view.findViewById(R.id.cb_1);
        checkbox_udp.setOnCheckedChangeListener(this);

        CheckBox checkbox_http = view.findViewById(R.id.cb_2);
        checkbox_http.setOnCheckedChangeListener(this);
        cbs[0] = checkbox_udp;
        cbs[0].setText("UDP");
        cbs[1] = checkbox_http;
        cbs[1].setText("HTTP");
        edittext = view.findViewById(R.id.choosepage_edittext);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the edit field inside
        // this AlertDialog.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        tv_Sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is saved exactly as typed, empty or not, and the row is refreshed from
                // the same text.
                JCCommonUtils.INSTANCE.saveServerAddress(edittext.getText().toString());
                item_jpServer.showAttr(edittext.getText().toString(), true);
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Boxes are matched by view tag: the tapped box stays checked, the other is cleared, and
        // the tapped box's label becomes the edit text. Clearing the other box calls back here
        // with false, which does nothing, so the loop does not recurse.
        if (isChecked) {
            for (int i = 0; i < cbs.length; i++) {
                if (cbs[i].getTag().equals(buttonView.getTag())) {
                    cbs[i].setChecked(true);
                    index = i;
                    edittext.setText(cbs[index].getText().toString());
                } else {
                    cbs[i].setChecked(false);
                }
            }
        }
    }
}
