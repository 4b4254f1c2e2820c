/*
 * Lists capture photo records by chaining requests. The device list is filtered to camera
 * machines, and those whose device type supports capture records give their device IDs. The
 * sub-device schemas of the held controlling machine add more camera UIDs. The collected IDs are
 * then sent in one paged photo-record request. uidList is rebuilt on each refresh and reused when
 * the list asks for more pages, while currentPageNum and isLoadAll track paging. The adapter
 * shares captureMsgList, so callbacks change that list and notify. A long press asks for
 * confirmation before deleting a record by id, and a photo tap opens PictureDisplayActivity with
 * that one URL.
 */
package com.brirolor.smarthome.page.inforecord.captureinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.ui.loadmoreview.listener.LoadMoreListener;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecyclerView;
import com.brirolor.global.bean.CaptureRecord;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineSet;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultList3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.DeviceSchemaList;
import com.brirolor.smarthome.bean.PageData;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.inforecord.PictureDisplayActivity;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CaptureRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ICaptureListener, LoadMoreListener {
    private MSwipeRefreshLayout srl_capture;
    private LoadMoreRecyclerView rcv_captureList;
    private List<CaptureRecord> captureMsgList = new ArrayList<>();
    private CaptureInfoAdapter adapter;
    private List<String> uidList;
    /**
     * The page size used for the first page and for every later page.
     */
    private int rows = 10;        //一页几个
    /**
     * Page number of the last response that returned records; load-more requests the page after
     * it.
     */
    private int currentPageNum;  //当前页
    /**
     * Set when a page comes back empty and cleared when one returns records. While it is set,
     * load-more only shows a toast.
     */
    private boolean isLoadAll = false;

    public CaptureRecordFragment() {
    }

    public static CaptureRecordFragment newInstance() {
        return new CaptureRecordFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_capture_record;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        initViews();
        initListeners();
        // The first load passes false, so no loading dialog is shown; swipe refresh passes true.
        refresh(false);
    }

    private void initListeners() {
        srl_capture.setOnRefreshListener(this);
    }

    private void initViews() {
        srl_capture = (MSwipeRefreshLayout) findView(R.id.srl_capture);
        rcv_captureList = (LoadMoreRecyclerView) findView(R.id.rcv_captureList);
        adapter = new CaptureInfoAdapter(getContext(), captureMsgList, this, true);
        rcv_captureList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_captureList.setAdapter(adapter);
        rcv_captureList.setLoadMoreListener(this);
    }


    @Override
    public void onRefresh() {
        // Rows are cleared before the chain starts because page 1 responses are appended to
        // captureMsgList, not swapped in.
        captureMsgList.clear();
        adapter.notifyDataSetChanged();
        refresh(true);
    }


    private void refresh(boolean isShowLoading) {

        //1.搜索设备获取uid
        searchCameraMachineList(isShowLoading);
    }

    /**
     * Requests /smarthome/api/device and collects the machines of matching sets. A failure stops
     * the spinner and ends the chain.
     */
    private void searchCameraMachineList(final boolean isShowLoading) {
        RestClient.builder().loading(isShowLoading, getContext())
                .url("/smarthome/api/device")
                .exitPageAutoCancel(this)
                .callback(new ResultList3CallBack<MachineSet>(MachineSet.class) {
                    @Override
                    public void onSuccess(List<MachineSet> data) {

                        List<Machine> cameraList = new ArrayList<>();
                        if (data != null){
                            for (MachineSet set : data){
                                // Only sets whose type string equals "3" are kept, and each
                                // machine is tagged with that type before it joins cameraList.
                                if (set.getType().equals("3") && set.getData() != null){
                                    for (Machine machine : set.getData()){
                                        machine.setMachineType(set.getType());
                                        cameraList.add(machine);
                                    }
                                }
                            }
                        }

                        // The camera list goes on to UID collection even when it is empty; in that
                        // case this step simply contributes no device IDs.
                        searchCameraMachineSuccess(isShowLoading, cameraList);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showShort(message);
                        srl_capture.setRefreshing(false);
                    }
                })
                .build()
                .get();
    }


    private void searchCameraMachineSuccess(boolean isShowLoading, List<Machine> cameraMachines) {
        // A fresh list is made each time, so UIDs from an earlier refresh never carry over.
        // loadMoreData reuses this list afterwards.
        uidList = new ArrayList<>();
        for (int i = 0; i < cameraMachines.size(); i++) {

            //根据设备类型获取是否支持抓拍功能
            if (MachineTypeUtil.isHaveCaptureRecordsFunction(cameraMachines.get(i).getDeviceType())) {
                uidList.add(cameraMachines.get(i).getDeviceId());
            }
        }

        // With no controlling machine held, the sub-device step is skipped and only the IDs
        // gathered above are used.
        Machine controllingMachine = ControllingMachineHolder.getInstance().getMachine();
        if (controllingMachine != null){
            searchSubDevices(controllingMachine, isShowLoading);
        }else {
            searchSubDevicesSuccess(null, isShowLoading);
        }
    }

    /**
     * Requests the schema list for the controlling machine, passing its number and device type.
     */
    private void searchSubDevices(Machine machine, final boolean isShowLoading) {

        RestClient.builder().loading(isShowLoading, getContext())
                .exitPageAutoCancel(this)
                .url("/smarthome/api/v2/ctl/getDeviceSchemaList")
                .param("num", machine.getDeviceNum())
                .param("machineType", machine.getDeviceType())
                .param("timeout", 10)
                .callback(new ResultData3CallBack<DeviceSchemaList>(new TypeToken<DeviceSchemaList>() {
                }) {
                    @Override
                    public void onSuccess(DeviceSchemaList data) {

                        List<DeviceSchema> deviceSchemas = data.getDevices();
                        searchSubDevicesSuccess(deviceSchemas, isShowLoading);
                    }

                    @Override
                    public void onFail(int code, String message) {

                        srl_capture.setRefreshing(false);

                        // A failed schema request still loads records for the IDs already
                        // collected from the device list.
                        getCaptureRecordList(isShowLoading, 1, rows, uidList);
                    }
                })
                .build()
                .get();
    }

    private void searchSubDevicesSuccess(List<DeviceSchema> schemaList, boolean isShowLoading) {

        if (schemaList != null) {
            for (DeviceSchema schema : schemaList) {
                // device type 77: sub device carrying a camera UID property
                if (schema.getDevType() == 77 && schema.getProperties() != null) {
                    for (int i = 0; i < schema.getProperties().size(); i++) {
                        Property property = schema.getProperties().get(i);
                        if (property.getName().equals("UID")) {
                            String cameraId = property.getValue().toString();
                            // A UID already in the list is not added twice, so it appears only
                            // once in the joined childNum value.
                            if (!uidList.contains(cameraId)) {
                                uidList.add(cameraId);
                            }
                        }
                    }
                }
            }
        }

        getCaptureRecordList(isShowLoading, 1, rows, uidList);
    }

    /**
     * page is the page number, and pageNum is sent as pageSize. A null or empty ID list stops the
     * refresh spinner and sends no request.
     */
    public void getCaptureRecordList(final boolean isShowLoading, final int page, int pageNum, List<String> uidList) {

        if (uidList == null || uidList.size() == 0) {
            srl_capture.setRefreshing(false);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (uidList.size() > 0) {
            for (int i = 0; i < uidList.size(); i++) {
                stringBuilder.append(uidList.get(i));
                // Commas go only between entries, so IDs a, b and c give a,b,c.
                if (i < uidList.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", pageNum);
        params.put("childNum", stringBuilder.toString());

        RestClient.builder().exitPageAutoCancel(this).loading(isShowLoading, getContext())
                .url("/smarthome/api/photoRecord")
                .params(params)
                .callback(new ResultData3CallBack<PageData<CaptureRecord>>(new TypeToken<PageData<CaptureRecord>>() {
                }) {
                    @Override
                    public void onSuccess(final PageData<CaptureRecord> data) {
                        // A later page is only taken when it follows the last page that returned records.
                        if (page > 1 && page != currentPageNum + 1) {
                            return;
                        }
                        if ((page == 1) && (data.getList().size() == 0)) {
                            showShort("无抓拍记录");
                        }
                        // Example: with currentPageNum 2, a page-3 response with records is
                        // appended and sets currentPageNum to 3. A repeated page-3 response then
                        // fails the check above and is dropped.
                        if (data.getList().size() != 0) {
                            captureMsgList.addAll(data.getList());
                            currentPageNum = page;
                            isLoadAll = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            showShort("已加载全部数据");
                            isLoadAll = true;
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showShort(message);
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        super.onResponse(call, response);
                        // onResponse is overridden so the spinner stops once any response arrives,
                        // after the handling in super.onResponse.
                        srl_capture.setRefreshing(false);
                    }
                })
                .build()
                .get();
    }

    @Override
    public void deleteCaptureRecord(final CaptureRecord captureRecord) {
        // The id is kept as a string because deleteCapture and its removal loop compare string
        // forms.
        final String id = String.valueOf(captureRecord.getId());
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("是否删除该记录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the delete request; cancelling just
                        // closes the dialog.
                        deleteCapture(id);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void deleteCapture(final String captureId) {
        // The request is sent with delete(). Local rows change only in onSuccess, and a failure
        // just shows 删除失败.
        RestClient.builder().exitPageAutoCancel(this).loading(getContext())
                .url("/api/app/photoRecord/deleteById")
                .param("id", captureId)
                .callback(new ResultDataCallBack<Object>(Object.class) {
                    @Override
                    public void onSuccess(Object data) {
                        // Every record with the deleted id is removed. i is decremented after each
                        // removal so the element that shifted into slot i is checked too; for
                        // example, with ids [5, 5, 7], deleting 5 leaves [7].
                        for (int i = 0; i < captureMsgList.size(); i++) {
                            CaptureRecord temporaryCaptureRecord = captureMsgList.get(i);
                            if (String.valueOf(temporaryCaptureRecord.getId()).equals(captureId)) {
                                captureMsgList.remove(temporaryCaptureRecord);
                                i--;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showShort("删除成功");
                    }

                    @Override
                    public void onFail(String code, String message) {
                        showShort("删除失败");
                    }
                }).build().delete();
    }

    @Override
    public void showEnlargePic(final int position, String url) {
        ArrayList<String> imgList = new ArrayList<>();
        // Only the tapped photo's URL is passed, so the viewer gets a one-item list under the key
        // urlList.
        imgList.add(url);
        Intent intent = new Intent(getActivity(), PictureDisplayActivity.class);
        intent.putStringArrayListExtra("urlList", imgList);
        startActivity(intent);
    }

    @Override
    public void loadMoreData() {

        // When no IDs were collected or the last page came back empty, load-more only shows a
        // toast. Otherwise it asks for the page after currentPageNum without a loading dialog.
        if (uidList == null || uidList.size() <= 0 || isLoadAll) {
            showShort("已加载全部数据");
        } else {
            getCaptureRecordList(false, currentPageNum + 1, rows, uidList);
        }
        // Called on both branches, so the load-more state ends whether or not a request was sent.
        rcv_captureList.loadMoreFinish();
    }
}
