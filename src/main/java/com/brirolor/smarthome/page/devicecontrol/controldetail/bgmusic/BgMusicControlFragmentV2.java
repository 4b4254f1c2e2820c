/*
 * Schema-driven version of the background-music screen: the device is described by a DeviceSchema,
 * whose properties named switch, switchSongs, selectVolume and mode are picked out once at bind
 * time. Each tap becomes a property name plus value passed to the inherited controlDeviceByWan;
 * this screen has no local-area path. refreshUI draws from the cached Property objects and hides
 * each control whose property the schema lacks. onBindView must keep its order, because properties
 * are found before views are built, and the listeners and refreshUI need those views.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.bean.XEnumRangeItem;
import com.brirolor.smarthome.page.devicecontrol.controldetail.BaseDeviceDetailFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DisplayUtil;
import com.brirolor.smarthome.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

public class BgMusicControlFragmentV2 extends BaseDeviceDetailFragment implements View.OnClickListener {

    private CustomToolBar toolBal;

    private TextView tv_mode;
    private ViewGroup vgSwitch, vg_playMode;
    private ImageView imv_play, imv_switch, imv_next, imv_previous, imv_high, imv_low;
    /**
     * Each stays null when the schema has no property of that name, and refreshUI then hides the
     * matching controls.
     */
    private Property switchProperty;
    private Property switchSongsProperty;
    private Property selectVolumeProperty;
    private Property modeProperty;

    public static BgMusicControlFragmentV2 newInstance(DeviceSchema deviceSchema) {
        Bundle args = new Bundle();
        args.putSerializable("deviceSchema", deviceSchema);
        BgMusicControlFragmentV2 fragment = new BgMusicControlFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_bgmusic_control_v2;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        getBundleData(getArguments());
        initViews();
        initListeners();
        refreshUI();
    }

    private void getBundleData(Bundle arguments) {
        // A null schema or a null property list leaves all four properties null; names must match
        // exactly, and a later duplicate name replaces an earlier one.
        deviceSchema = (DeviceSchema) arguments.getSerializable("deviceSchema");
        if (deviceSchema != null) {
            List<Property> properties = deviceSchema.getProperties();
            if (properties != null) {
                for (Property p : properties) {
                    if (p.getName().equals("switch")) {
                        switchProperty = p;
                    } else if (p.getName().equals("switchSongs")) {
                        switchSongsProperty = p;
                    } else if (p.getName().equals("selectVolume")) {
                        selectVolumeProperty = p;
                    } else if (p.getName().equals("mode")) {
                        modeProperty = p;
                    }
                }
            }
        }
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        // The title is the schema name followed by the online-state text supplied by the base
        // class.
        toolBal.setTitle(deviceSchema.getName() + getIsOnlineString());
        tv_mode = (TextView) findView(R.id.tv_mode);
        imv_play = (ImageView) findView(R.id.imv_play);
        imv_switch = (ImageView) findView(R.id.imv_switch);
        imv_next = (ImageView) findView(R.id.imv_next);
        imv_previous = (ImageView) findView(R.id.imv_previous);
        imv_high = (ImageView) findView(R.id.imv_high);
        imv_low = (ImageView) findView(R.id.imv_low);
        vgSwitch = (ViewGroup) findView(R.id.vgSwitch);
        vg_playMode = (ViewGroup) findView(R.id.vg_playMode);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        imv_play.setOnClickListener(this);
        imv_switch.setOnClickListener(this);
        imv_next.setOnClickListener(this);
        imv_previous.setOnClickListener(this);
        imv_high.setOnClickListener(this);
        imv_low.setOnClickListener(this);
        vg_playMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.imv_switch || v.getId() == R.id.imv_play) {
            // Sends the toggled boolean that PropertyUtil computes from the current switch value.
            controlDeviceByWan("switch", PropertyUtil.getNextBooleanValue(switchProperty));
        } else if (v.getId() == R.id.imv_next) {
            // switchSongs takes the string "2" for next and "1" for previous.
            controlDeviceByWan("switchSongs", "2");
        } else if (v.getId() == R.id.imv_previous) {
            controlDeviceByWan("switchSongs", "1");
        } else if (v.getId() == R.id.imv_high) {
            // The value is parsed as a float and truncated, so "40.0" reads as 40; adding a step
            // of 10 gives 50, while 95 gives 105, which is capped to a max of 100.
            int value = (int) Float.parseFloat(String.valueOf(selectVolumeProperty.getValue()))
                    + (int) selectVolumeProperty.getxNumberRange().getStep();
            value = value <= selectVolumeProperty.getxNumberRange().getMax() ? value : (int) selectVolumeProperty.getxNumberRange().getMax();
            showLong("音量 " + value + "%");
            controlDeviceByWan("selectVolume", value);
        } else if (v.getId() == R.id.imv_low) {
            int value = (int) Float.parseFloat(String.valueOf(selectVolumeProperty.getValue()))
                    - (int) selectVolumeProperty.getxNumberRange().getStep();
            // Capped from below at the range minimum, the same way the increase is capped at the
            // maximum.
            value = value >= selectVolumeProperty.getxNumberRange().getMin() ? value : (int) selectVolumeProperty.getxNumberRange().getMin();
            showLong("音量 " + value + "%");
            controlDeviceByWan("selectVolume", value);
        } else if (v.getId() == R.id.vg_playMode) {
            SelectStringListDialog dialog = new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int which) {
                    List<XEnumRangeItem> modeRangeList = modeProperty.getxEnumRange();
                    // which indexes the same xEnumRange list whose labels getModeList built, so
                    // the chosen label and the value sent stay aligned.
                    controlDeviceByWan(modeProperty.getName(), modeRangeList.get(which).getValue());
                }
            }, getModeList());
            dialog.show();
        }
    }

    /**
     * Labels keep xEnumRange order, which the dialog's selected index relies on.
     */
    private List<String> getModeList() {
        List<String> list = new ArrayList<>();
        for (XEnumRangeItem item : modeProperty.getxEnumRange()) {
            list.add(DisplayUtil.getDisplayName(item.getDisplay()));
        }
        return list;
    }

    @Override
    public void refreshUI() {
        // Without a switch property the play button and the switch row are both hidden, so neither
        // tap can reach switchProperty.
        if (switchProperty == null) {
            imv_play.setVisibility(View.GONE);
            vgSwitch.setVisibility(View.GONE);
        } else {
            if (PropertyUtil.isValueTrue(switchProperty)) {
                imv_play.setImageResource(R.drawable.bg_stop);
                imv_switch.setImageResource(R.drawable.on);
            } else {
                imv_play.setImageResource(R.drawable.bg_play);
                imv_switch.setImageResource(R.drawable.off);
            }
        }
        if (selectVolumeProperty == null) {
            imv_high.setVisibility(View.GONE);
            imv_low.setVisibility(View.GONE);
        }
        if (switchSongsProperty == null) {
            imv_next.setVisibility(View.GONE);
            imv_previous.setVisibility(View.GONE);
        }
        if (modeProperty == null) {
            vg_playMode.setVisibility(View.GONE);
        } else {
            // The mode text comes from modeProperty through DisplayUtil.getValueName.
            tv_mode.setText(DisplayUtil.getValueName(modeProperty, getContext()));
        }
    }
}
