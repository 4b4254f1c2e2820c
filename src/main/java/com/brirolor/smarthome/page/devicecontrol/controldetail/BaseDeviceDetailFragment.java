/*
 * Base class for device detail screens. It holds the DeviceSchema being shown and the properties
 * listed at the bottom, re-fetches the device's values from getDeviceData, merges them into the
 * schema's properties by name, and then calls refreshUI. Tapping a bottom property leads, by
 * property type, to a toggle, a number picker or an enum choice. Each choice goes to
 * controlDeviceByWan, whose success message triggers a fresh fetch. EventBus property-change
 * events for the same device id also update a property and refresh the screen. Subclasses must set
 * deviceSchema before any request or event runs.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceData;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.JpushPropertyChangeData;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.bean.XEnumRangeItem;
import com.brirolor.smarthome.page.devicecontrol.IDeviceRefresh;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.IPropertyControl;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.DeviceUtil;
import com.brirolor.smarthome.util.DisplayUtil;
import com.brirolor.smarthome.util.PropertyUtil;
import com.brirolor.util.ControllingMachineHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDeviceDetailFragment extends SwipeBackBaseFragment implements IPropertyControl, IDeviceRefresh, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null when the layout has no swipeRefreshLayout, so every use checks for null.
     */
    protected MSwipeRefreshLayout refreshLayout;

    /**
     * 底部列表的属性
     */
    protected List<Property> bottomPropertyList = new ArrayList<>();

    /**
     * Its id, devType and properties are read by every request and event handler, so it must be
     * set first.
     */
    protected DeviceSchema deviceSchema;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends the schema, with any values merged while this screen was open, as action 9 once
        // the view is gone.
        EventBus.getDefault().post(new EventData(9, deviceSchema));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Passes false so no loading dialog appears on top of the swipe spinner.
        searchData(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
    }

    protected void searchData(boolean isLoading) {
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // The query carries the controlling machine's number and type, the schema id, and
        // timeout=10; exitPageAutoCancel ties the request to this fragment.
        RestClient.builder()
                .loading(isLoading, getContext())
                .exitPageAutoCancel(this)
                .url("/smarthome/api/v2/ctl/getDeviceData?num=" + machine.getDeviceNum()
                        + "&id=" + deviceSchema.getId()
                        + "&machineType=" + machine.getDeviceType()
                        + "&timeout=10")
                .callback(new ResultData3CallBack<DeviceData>(new TypeToken<DeviceData>() {}) {
                    @Override
                    public void onSuccess(DeviceData json) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        List<Property> propertyList = deviceSchema.getProperties();
                        if (propertyList != null) {
                            Map<String, Object> propertiesMap = json.getProperties();
                            // Each response key updates the first property whose name matches
                            // ignoring case, so key "Switch" sets property "switch". Keys with no
                            // match are dropped, and properties missing from the response keep
                            // their old values.
                            for (String key : propertiesMap.keySet()) {
                                for (Property property : propertyList) {
                                    if (property.getName().toLowerCase().equals(key.toLowerCase())) {
                                        property.setValue(propertiesMap.get(key));
                                        break;
                                    }
                                }
                            }
                            deviceSchema.setProperties(propertyList);
                        }
                        // Runs even when the schema has no property list, in which case the
                        // fetched values are dropped.
                        refreshUI();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The spinner is stopped on failure as well as on success, so it never
                        // stays spinning.
                        showShort("刷新错误: " + msg);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * 点击底部列表中的属性
     */
    @Override
    public void clickPropertyItem(int position) {
        // A position at or past the end shows a toast instead of throwing.
        if (bottomPropertyList == null || bottomPropertyList.size() <= position) {
            showShort("属性错误，请检查");
            return;
        }

        clickPropertyItem(bottomPropertyList.get(position));
    }

    protected void clickPropertyItem(final Property property) {
        // Only types 1, 2 and 3 are handled; any other property type does nothing when tapped.
        if (property.getType() == 1) {//switch
            controlDeviceByWan(property.getName(), PropertyUtil.getNextBooleanValue(property));
        } else if (property.getType() == 2) {//number
            try {
                // The picker starts at the current value and gets min, max, step and precision
                // from the property's number range.
                SelectPositionDialog selectPositionDialog = new SelectPositionDialog(getContext(),
                        property.getxNumberRange().getMin(),
                        property.getxNumberRange().getMax(),
                        property.getxNumberRange().getStep(),
                        property.getxNumberRange().getPrecision(),
                        getCurrentNumberValue(property),
                        new ISelectPosition() {

                            @Override
                            public void selectValue(int value) {
                                controlDeviceByWan(property.getName(), value);
                            }
                        });
                selectPositionDialog.show();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (property.getType() == 3) {//enum
            List<XEnumRangeItem> xEnumRangeItemList = property.getxEnumRange();
            if (xEnumRangeItemList == null || xEnumRangeItemList.size() == 0) {
                return;
            }

            // A single enum option is sent at once without a dialog; a null or empty range does
            // nothing.
            if (xEnumRangeItemList.size() == 1) {
                controlDeviceByWan(property.getName(), xEnumRangeItemList.get(0).getValue());
            } else {
                new SelectStringListDialog(getContext(), "请选择",
                        new OnSelectStringListener() {
                            @Override
                            public void onSelected(int position) {
                                List<XEnumRangeItem> xEnumRangeItemList = property.getxEnumRange();
                                // The tapped position indexes the range in the same order
                                // getEnumStringList used to build the labels.
                                controlDeviceByWan(property.getName(), xEnumRangeItemList.get(position).getValue());
                            }
                        },
                        getEnumStringList(property)).show();
            }
        }
    }

    /**
     * 通过wan网控制
     */
    protected void controlDeviceByWan(String pN, Object value) {
        final Machine machine = ControllingMachineHolder.getInstance().getMachine();
        final String body = DeviceControlUtil.getV2ControlBody(pN, value);
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .timeOut(10 * 1000L)
                .url("/smarthome/api/v2/ctl/ctrlDevice?num=" + machine.getDeviceNum()
                        + "&devType=" + deviceSchema.getDevType()
                        + "&machineType=" + machine.getDeviceType()
                        + "&id=" + deviceSchema.getId()
                        + "&timeout=10")
                .patchRaw(body)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String json) {
                        controlSuccess();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShort(msg);
                    }
                })
                .build()
                .patch();
    }

    /**
     * After a command succeeds, a re-fetch with the loading dialog shows the device's real state;
     * subclasses may override this.
     */
    protected void controlSuccess() {
        showShort("控制成功");
        searchData(true);
    }

    private float getCurrentNumberValue(Property property) {
        try {
            // For example, a value of "23.5" gives 23.5, while a null value becomes the string
            // "null", fails to parse and falls back to the range minimum.
            return Float.parseFloat(String.valueOf(property.getValue()));
        } catch (NumberFormatException e) {
            // No usable value yet; start the picker at the range minimum.
            return property.getxNumberRange().getMin();
        }
    }

    /**
     * Labels are kept in range order so a dialog position maps back to the same XEnumRangeItem.
     */
    private List<String> getEnumStringList(Property property) {
        List<String> list = new ArrayList<>();
        List<XEnumRangeItem> xEnumRangeItemList = property.getxEnumRange();
        for (XEnumRangeItem xEnumRangeItem : xEnumRangeItemList) {
            list.add(DisplayUtil.getDisplayName(xEnumRangeItem.getDisplay()));
        }
        return list;
    }

    /**
     * 订阅消息接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        if (eventData.eventAction == 17
                && eventData.data instanceof JpushPropertyChangeData) {
            JpushPropertyChangeData jpushEventData = (JpushPropertyChangeData) eventData.data;
            checkChangeProperty(jpushEventData);
        }
    }

    private void checkChangeProperty(JpushPropertyChangeData jpushEventData) {
        // Unlike searchData, names must match exactly, case included. refreshUI runs for a
        // matching device even when no property matched.
        if (jpushEventData.getId().equals(deviceSchema.getId())) {
            if (deviceSchema.getProperties() != null) {
                for (Property property : deviceSchema.getProperties()) {
                    if (property.getName().equals(jpushEventData.getPropertyName())) {
                        property.setValue(jpushEventData.getPropertyValue());
                        break;
                    }
                }
            }

            refreshUI();
        }
    }

    /**
     * Returns the offline suffix only when isOnline is Boolean false; a missing or non-Boolean
     * value gives an empty suffix.
     */
    public String getIsOnlineString() {
        Object isOnline = DeviceUtil.getPropertyValueByName("isOnline", deviceSchema);
        if (isOnline instanceof Boolean && !(boolean) isOnline) {
            return " (离线)";
        }
        return "";
    }
}
