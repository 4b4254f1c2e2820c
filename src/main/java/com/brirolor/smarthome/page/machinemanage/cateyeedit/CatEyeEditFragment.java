/*
 * Shows a form for adding or editing a cat-eye device and sends it to /smarthome/api/device.
 * newInstance stores a mode (TYPE_ADD or TYPE_EDIT) and a Machine in the arguments, and onCreate
 * reads them back. initViews then shapes the form by mode, and onClick sends the confirm button to
 * addDevice (POST) or editDevice (PUT) and the toolbar's right button to deleteDevice (DELETE).
 * Both save paths first pass checkForm, copy the form fields into the same Machine, wrap it in
 * MachineData with type "2" and send it as raw JSON. Scanning a QR code fills the body-code and
 * hardware-code fields through onActivityResult.
 */
package com.brirolor.smarthome.page.machinemanage.cateyeedit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineData;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.greenrobot.eventbus.EventBus;

public class CatEyeEditFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the scanner; onActivityResult parses a
     * result only when it comes back with this code.
     */
    private static final int REQUEST_CODE_SCAN=101;

    //猫眼编辑类型
    public static final int TYPE_ADD=0;
    /**
     * Mode values stored under "type" by newInstance; initViews and onClick handle any value other
     * than TYPE_ADD as edit mode.
     */
    public static final int TYPE_EDIT=1;

    private EditText edtName,edtNumber,edtCode,edt_machinePsw;
    private ViewGroup vgNumber;
    private ImageView imv_scan;
    private Button btn_confirm;
    private CustomToolBar toolBal;

    /**
     * Stays TYPE_ADD when no arguments were set, because onCreate only overwrites it when
     * getArguments() is non-null.
     */
    private int type=TYPE_ADD;
    /**
     * The machine being added or edited. addDevice and editDevice write the form values into this
     * same object before serializing it, and deleteDevice reads its id. Edit mode reads it in
     * initViews, so it must be non-null for TYPE_EDIT.
     */
    private Machine mCatEyeMachine;//猫眼设备

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so type and mCatEyeMachine are already set
        // when later lifecycle steps such as onBindView use them.
        Bundle args = getArguments();
        if(args!=null){
            type=args.getInt("type");
            mCatEyeMachine= (Machine) args.getSerializable("catEyeMachine");
        }
        super.onCreate(savedInstanceState);
    }


    /**
     * Callers pass the mode and the machine; DeviceSelectFragment passes TYPE_ADD with a new
     * Machine whose only field set is the device type.
     */
    public static CatEyeEditFragment newInstance(int type, Machine machine) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putSerializable("catEyeMachine",machine);
        CatEyeEditFragment fragment = new CatEyeEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_edit;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        initViews();
        initListeners();
    }

    private ViewGroup vgCode;
    private void initViews() {
        toolBal= (CustomToolBar) findView(R.id.toolBal);
        vgNumber= (ViewGroup) findView(R.id.vgNumber);
        imv_scan= (ImageView) findView(R.id.imv_scan);
        edtName= (EditText) findView(R.id.edtName);
        edtNumber= (EditText) findView(R.id.edtNumber);
        edtCode= (EditText) findView(R.id.edtCode);
        edt_machinePsw= (EditText) findView(R.id.edt_machinePsw);
        btn_confirm= (Button) findView(R.id.btn_confirm);
        vgCode= (ViewGroup) findView(R.id.vgCode);
        toolBal.setDefaultFace();
        // In add mode the right toolbar button, which onClick maps to deleteDevice, is hidden, so
        // delete can only be reached while editing.
        if (type==TYPE_ADD){
            toolBal.setTitle("添加设备");
            toolBal.getRightBtn().setVisibility(View.GONE);//隐藏删除设备的按钮
        }else{
            toolBal.setTitle("编辑设备");
            edtName.setText(mCatEyeMachine.getDeviceName());
            edtNumber.setText(mCatEyeMachine.getDeviceNum());
            edt_machinePsw.setText(mCatEyeMachine.getDevicePwd());
            btn_confirm.setText("完成");

            //编辑类型时，机身码不可编辑，扫码功能、硬件码不显示
            edtNumber.setEnabled(false);
            imv_scan.setVisibility(View.GONE);
            vgCode.setVisibility(View.GONE);

            // The body-code row also gets the disabled background, so it looks read-only to match
            // the disabled EditText.
            vgNumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_edit_disable_bg));

        }

    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        imv_scan.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    /**
     * Checks the fields in this order: name, body code, hardware code and control password. The
     * hardware code is checked only in add mode, because its row is hidden when editing. The first
     * empty field shows a toast and returns false. TextUtils.isEmpty rejects only zero length, so
     * a value made of spaces passes.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(edtName.getText().toString())){
            showShort("名称不能为空");
            return false;
        }
        if(TextUtils.isEmpty(edtNumber.getText().toString())){
            showShort("机身码不能为空");
            return false;
        }
        if(type==TYPE_ADD){
            if(TextUtils.isEmpty(edtCode.getText().toString())){
                showShort("硬件码不能为空");
                return false;
            }
        }
        if(TextUtils.isEmpty(edt_machinePsw.getText().toString())){
            showShort("控制密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * 添加设备
     */
    private void addDevice() {
        if (!checkForm()) return;
        // All four form values go into the machine; in add mode the body and hardware codes may
        // have been filled by a QR scan through onActivityResult.
        mCatEyeMachine.setDeviceName(edtName.getText().toString());
        mCatEyeMachine.setDeviceNum(edtNumber.getText().toString());
        mCatEyeMachine.setDeviceCode(edtCode.getText().toString());
        mCatEyeMachine.setDevicePwd(edt_machinePsw.getText().toString());
        MachineData machineData=new MachineData();
        machineData.setType("2");//设备类型为2，表示猫眼
        machineData.setData(mCatEyeMachine);
        // Gson serializes the whole MachineData, so the body carries type "2" together with the
        // Machine's fields, including the deviceType set by the caller.
        String body=new Gson().toJson(machineData);
        //提交json对象
        RestClient.builder()
                .url("/smarthome/api/device")
                .loading(getContext())
                .raw(body)
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {
                            // On success this starts MachineManagerFragment with SINGLETASK and
                            // posts EventData with code 1, the same event deleteDevice posts to
                            // refresh the list.
                            start(new MachineManagerFragment(), SINGLETASK);
                            EventBus.getDefault().post(new EventData<>(1,null));
                    }

                    @Override
                    public void onFail(int resultState, String error) {
                        showShort("请求失败: "+error);
                    }
                })
                .build()
                .post();

    }

    /**
     * 编辑设备
     */
    private void editDevice() {
        // Only the name and password are copied. The body-code field is disabled and the
        // hardware-code row is hidden in edit mode, so the machine keeps its existing values for
        // those.
        if (!checkForm()) return;
        mCatEyeMachine.setDeviceName(edtName.getText().toString());//设备名称
        mCatEyeMachine.setDevicePwd(edt_machinePsw.getText().toString());//控制密码
        MachineData machineData=new MachineData();
        machineData.setType("2");//设备类型为2，表示猫眼
        machineData.setData(mCatEyeMachine);
        // Same payload shape as addDevice, but sent with PUT to the same URL.
        String body=new Gson().toJson(machineData);
        //提交json对象
        RestClient.builder()
                .url("/smarthome/api/device")
                .loading(getContext())
                .raw(body)
                .exitPageAutoCancel(this)
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {
                        //处理结果
                        start(new MachineManagerFragment(), SINGLETASK);
                        EventBus.getDefault().post(new EventData<>(1,null));
                    }

                    @Override
                    public void onFail(int resultState, String error) {
                        showShort("请求失败: "+error);
                    }
                })
                .build()
                .put();
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        //提示确认删除设备
        showTipDialog("确定删除该设备吗？", new TipDialog.TipClickCallBack() {
            // Runs only after the user confirms. It sends the id and type "2" as request params
            // rather than as a JSON body. On success it pops back to the previous screen instead
            // of starting MachineManagerFragment.
            @Override
            public void onConfirm() {
                //确认删除
                RestClient.builder()
                        .loading(getContext())
                        .url("/smarthome/api/device")
                        .param("id",mCatEyeMachine.getId())
                        .param("type","2")
                        .exitPageAutoCancel(CatEyeEditFragment.this)
                        .callback(new ResultData3CallBack<String>(String.class) {
                            @Override
                            public void onSuccess(String response) {
                                pop();
                                EventBus.getDefault().post(new EventData<String>(1,null));//推送数据，实现列表刷新
                            }

                            @Override
                            public void onFail(int resultState, String error) {
                                showShort("请求失败: "+error);
                            }
                        })
                        .build()
                        .delete();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void onClick(View view) {
        // The toolbar buttons have no fixed ids in this layout code, so their ids are read from
        // the CustomToolBar at click time and compared first.
        int viewId = view.getId();
        if (viewId==toolBal.getLeftBtn().getId()){//返回
            pop();
        }else if (viewId==toolBal.getRightBtn().getId()){//删除设备
            deleteDevice();
        }else if(viewId==R.id.btn_confirm){//完成，点击按钮提交修改信息
            if (type==TYPE_ADD){//添加设备
                addDevice();
            }else{//编辑设备
                editDevice();
            }

        }else if(viewId==R.id.imv_scan){//扫二维码
            /*动态申请照相机权限*/
            checkPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionBaseActivity.OnPermissionResultListener() {
                // Opens the scanner only once camera permission is granted; onReject does nothing,
                // so a refusal leaves the form unchanged.
                @Override
                public void onAllow() {
                    //调用扫一扫
                    Intent intent=new Intent(getContext(),CaptureActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_SCAN);
                }

                @Override
                public void onReject() {

                }
            });

        }
    }

    //扫二维码时处理结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // resultCode is not consulted; a result is used only when the intent is present and
        // carries a "result" extra.
        if(requestCode==REQUEST_CODE_SCAN){//如果是扫描二维码结果
            if (resultData!=null){
                if (resultData.hasExtra("result")){//处理二维码结果
                    String qrResult = resultData.getStringExtra("result");
                    //将结果解析成机身码和硬件码，并分别赋值
                    int lastIndex = qrResult.lastIndexOf("/");
                    if (lastIndex<=0){
                        showShort("二维码数据格式错误");
                    }else{
                        String number=qrResult.substring(0,lastIndex);
                        String code=qrResult.substring(lastIndex+1);
                        edtNumber.setText(number);
                        edtCode.setText(code);
                    }
                }
            }
        }
    }


}
