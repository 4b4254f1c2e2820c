/*
 * Presents a catalogue of device kinds as three-column grids and sends a chosen kind to the screen
 * that adds it. newInstance stores machineType, and onBindView runs getBundleData, initData,
 * initViews and initListeners in that order. machineType must be read before initData builds only
 * the lists for that category, and the lists must be filled before initViews hides the other
 * category's section and initAdapter binds adapters to them. Each DeviceSelectAdapter is given
 * this fragment as its ISelectDevice. Its selectMachine picks by devType between
 * MachineEditFragment, SelectLinkWifiModeDialog, CatEyeEditFragment or a toast.
 */
package com.brirolor.smarthome.page.machinemanage.deviceeselect;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.enums.MachineVersion;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.cateyeedit.CatEyeEditFragment;
import com.brirolor.smarthome.page.machinemanage.linkwifi.SelectLinkWifiModeDialog;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ISelectDevice so the adapters, which receive this fragment, can hand a chosen
 * ItemDevice back through selectMachine.
 */
public class DeviceSelectFragment extends BaseFragment implements View.OnClickListener,ISelectDevice {

    /**
     * Values for the machineType argument: 0 shows the host section (network gateways and indoor
     * units), 1 shows the camera section (video monitors and the cat eye).
     */
    public static final int MACHINE_TYPE_MACHINE=0;//类型：主机
    public static final int MACHINE_TYPE_CAMERA=1;//类型：摄像机

    private RecyclerView rcv_homeMonitor,rcv_homenet,rcv_indoor5000,rcv_indoorU9;
    private RecyclerView rcv_catEye;
    /**
     * initAdapter binds each adapter to one list; only the adapters for the current machineType
     * are created, and the others stay null.
     */
    private DeviceSelectAdapter homeNetAdapter,indoor5000Adapter,indoorU9Adapter;//家居联网设备的adapter
    private DeviceSelectAdapter homeMonitorAdapter,catEyeAdapter;//摄像机、猫眼设备的adapter

    private LinearLayout vg_indoordevice,vg_cameradevice;

    /**
     * Stays 0 (MACHINE_TYPE_MACHINE) when the argument is absent. A value that is neither 0 nor 1
     * builds no lists, hides no section and sets no adapters.
     */
    private int machineType;//当前选择的设备类型：0，主机；1，摄像机


    /**
     * initData fills these once with ItemDevice entries. Each entry's devType is the key
     * selectMachine routes on; devName, devImage and devVersion play no part in that routing.
     */
    private List<ItemDevice> homenetList=new ArrayList<>();
    private List<ItemDevice> indoorDeviceList_5000=new ArrayList<>();//室内设备
    private List<ItemDevice> indoorDeviceList_U9=new ArrayList<>();//室内设备
    private List<ItemDevice> homeMonitorList=new ArrayList<>();//视频监控设备
    private List<ItemDevice> catEyeList=new ArrayList<>();//猫眼设备

    @Override
    protected Object setLayout() {
        return R.layout.fragment_select_subdevice;
    }


    /**
     * Stores the category under "machineType", which getBundleData reads back.
     */
    public static DeviceSelectFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("machineType",type);
        DeviceSelectFragment fragment = new DeviceSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Order matters: initData and initAdapter both branch on machineType, and initAdapter
        // binds the lists that initData fills.
        getBundleData(getArguments());
        initData();
        initViews();
        initListeners();
    }

    //获取bundle数据
    private void getBundleData(Bundle args) {
        if(args!=null){
            // args.get returns null when the key is absent, and then machineType keeps its field
            // default of 0 (host).
            if(args.get("machineType")!=null){
                machineType=args.getInt("machineType");
            }
        }

    }

    private void initViews() {
       rcv_homenet= (RecyclerView) findView(R.id.rcv_homenet);

        rcv_indoor5000 = (RecyclerView) findView(R.id.rcv_indoor5000);
        rcv_indoorU9 = (RecyclerView) findView(R.id.rcv_indoorU9);
        rcv_homeMonitor =(RecyclerView) findView(R.id.rcv_homemonitor) ;
        rcv_catEye =(RecyclerView) findView(R.id.rcv_cat_eye) ;

        vg_indoordevice= (LinearLayout) findView(R.id.vg_indoordevice);
        vg_cameradevice= (LinearLayout) findView(R.id.vg_cameradevice);

        // The two checks are independent. For 0 the camera section is hidden, for 1 the indoor
        // section is hidden, and for any other value both stay visible.
        if (machineType==MACHINE_TYPE_MACHINE){//主机，隐藏摄像机布局
            vg_cameradevice.setVisibility(View.GONE);
        }
        if (machineType==MACHINE_TYPE_CAMERA){//摄像机，隐藏主机布局
            vg_indoordevice.setVisibility(View.GONE);
        }
        // Called last because it needs the RecyclerViews found above.
        initAdapter();
    }
    //构建list
    private void initData() {
        // Host branch: homenetList gets six entries (devType 1, 2, 4, 6, 7 and 2006),
        // indoorDeviceList_5000 gets devType 2000 to 2005, and indoorDeviceList_U9 gets 1000 to
        // 1004.
        if (machineType==MACHINE_TYPE_MACHINE){
            //ZigBee类型数据
            ItemDevice itemDeviceMiniBattery=new ItemDevice();
            // Two entries share the name "Mini网关" and two share "红外主机", but they differ in devType
            // and devVersion: 1 and 2 are ZIGBEE, 6 and 7 are RF. selectMachine sends all four to
            // the Wi-Fi link dialog.
            itemDeviceMiniBattery.devImage=R.drawable.mini_equi;
            itemDeviceMiniBattery.devName="Mini网关";
            itemDeviceMiniBattery.devType=1;
            itemDeviceMiniBattery.devVersion= MachineVersion.MACHINEVERSION_ZIGBEE;
            homenetList.add(itemDeviceMiniBattery);

            ItemDevice itemDeviceInfrBattery=new ItemDevice();
            itemDeviceInfrBattery.devImage=R.drawable.infr_equi;
            itemDeviceInfrBattery.devName="红外主机";
            itemDeviceInfrBattery.devType=2;
            itemDeviceInfrBattery.devVersion= MachineVersion.MACHINEVERSION_ZIGBEE;
            homenetList.add(itemDeviceInfrBattery);

            //RS485类型数据
            ItemDevice itemDeviceBus=new ItemDevice();
            itemDeviceBus.devImage=R.drawable.bus_equi;
            itemDeviceBus.devName="总线网关";
            // devType 4 is named directly in selectMachine's first branch, so this entry opens
            // MachineEditFragment whatever MachineTypeUtil says.
            itemDeviceBus.devType=4;
            itemDeviceBus.devVersion= MachineVersion.MACHINEVERSION_485;
            homenetList.add(itemDeviceBus);

            //RF类型数据

            ItemDevice itemDeviceMiniRF=new ItemDevice();
            itemDeviceMiniRF.devImage=R.drawable.mini_equi;
            itemDeviceMiniRF.devName="Mini网关";
            itemDeviceMiniRF.devType=6;
            itemDeviceMiniRF.devVersion= MachineVersion.MACHINEVERSION_RF;
            homenetList.add(itemDeviceMiniRF);
            ItemDevice itemDeviceInfrRF=new ItemDevice();
            itemDeviceInfrRF.devImage=R.drawable.infr_equi;
            itemDeviceInfrRF.devName="红外主机";
            itemDeviceInfrRF.devType=7;
            itemDeviceInfrRF.devVersion= MachineVersion.MACHINEVERSION_RF;
            homenetList.add(itemDeviceInfrRF);

            ItemDevice itemDeviceNetworkU9=new ItemDevice();
            itemDeviceNetworkU9.devImage=R.drawable.equi_v2_u9_c;
            itemDeviceNetworkU9.devName="C款网关";
            // 2006 is the one homenetList entry that selectMachine does not name directly; it
            // opens a screen only if a MachineTypeUtil check accepts it, otherwise the selection
            // does nothing.
            itemDeviceNetworkU9.devType=2006;
            itemDeviceNetworkU9.devVersion= MachineVersion.MACHINEVERSION_ZIGBEE;
            homenetList.add(itemDeviceNetworkU9);

            //添加5000室内机器类型
            ItemDevice itemDevice18B = new ItemDevice();
            // The indoor entries (2000 to 2005 here, 1000 to 1004 for U9) likewise reach a screen
            // only through the MachineTypeUtil checks in selectMachine.
            itemDevice18B.devImage=R.drawable.equi_18b;
            itemDevice18B.devName="18B款";
            itemDevice18B.devType=2000;
            itemDevice18B.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(itemDevice18B);

            ItemDevice itemDevice18F = new ItemDevice();
            itemDevice18F.devImage=R.drawable.equi_18f;
            itemDevice18F.devName="18F款";
            itemDevice18F.devType=2001;
            itemDevice18F.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(itemDevice18F);

            ItemDevice itemDeviceQ1 = new ItemDevice();
            itemDeviceQ1.devImage=R.drawable.q1_equi;
            itemDeviceQ1.devName="Q1款";
            itemDeviceQ1.devType=2002;
            itemDeviceQ1.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(itemDeviceQ1);

            ItemDevice itemDeviceZ1 = new ItemDevice();
            itemDeviceZ1.devImage=R.drawable.z1_equi;
            itemDeviceZ1.devName="Z1款";
            itemDeviceZ1.devType=2003;
            itemDeviceZ1.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(itemDeviceZ1);

            ItemDevice itemDeviceW1 = new ItemDevice();
            itemDeviceW1.devImage=R.drawable.w1_equi;
            itemDeviceW1.devName="W1款";
            itemDeviceW1.devType=2004;
            itemDeviceW1.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(itemDeviceW1);

            ItemDevice itemDeviceW2 = new ItemDevice();
            itemDeviceW2.devImage=R.drawable.w2_equi;
            itemDeviceW2.devName="W2款";
            itemDeviceW2.devType=2005;
            itemDeviceW2.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(itemDeviceW2);


            //添加U9室内机器类型

            ItemDevice itemDeviceU9_C = new ItemDevice();
            itemDeviceU9_C.devImage=R.drawable.c_equi;
            itemDeviceU9_C.devName="C款";
            itemDeviceU9_C.devType=1000;
            itemDeviceU9_C.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemDeviceU9_C);

            ItemDevice itemDeviceU9_Q1 = new ItemDevice();
            itemDeviceU9_Q1.devImage=R.drawable.q1_equi;
            itemDeviceU9_Q1.devName="Q1款";
            itemDeviceU9_Q1.devType=1001;
            itemDeviceU9_Q1.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemDeviceU9_Q1);

            ItemDevice itemDeviceU9_Z1 = new ItemDevice();
            itemDeviceU9_Z1.devImage=R.drawable.z1_equi;
            itemDeviceU9_Z1.devName="Z1款";
            itemDeviceU9_Z1.devType=1002;
            itemDeviceU9_Z1.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemDeviceU9_Z1);

            ItemDevice itemDeviceU9_W1 = new ItemDevice();
            itemDeviceU9_W1.devImage=R.drawable.w1_equi;
            itemDeviceU9_W1.devName="W1款";
            itemDeviceU9_W1.devType=1003;
            itemDeviceU9_W1.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemDeviceU9_W1);

            ItemDevice itemDeviceU9_W2 = new ItemDevice();
            itemDeviceU9_W2.devImage=R.drawable.w2_equi;
            itemDeviceU9_W2.devName="W2款";
            itemDeviceU9_W2.devType=1004;
            itemDeviceU9_W2.devVersion=MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemDeviceU9_W2);

        }else if (machineType==MACHINE_TYPE_CAMERA){//视频监控设备
            ItemDevice itemDevice1 = new ItemDevice();
            itemDevice1.devImage=R.drawable.came_720p;
            itemDevice1.devName="720P摄像机";
            itemDevice1.devType=4000;
            itemDevice1.devVersion=MachineVersion.MACHINEVERSION_YUNTAI;
            homeMonitorList.add(itemDevice1);

            ItemDevice itemDevice2 = new ItemDevice();
            itemDevice2.devImage=R.drawable.came_1080p;
            itemDevice2.devName="1080P摄像机";
            itemDevice2.devType=4001;
            itemDevice2.devVersion=MachineVersion.MACHINEVERSION_YUNTAI;
            homeMonitorList.add(itemDevice2);

            ItemDevice itemDevice3 = new ItemDevice();
            itemDevice3.devImage=R.drawable.came_1080p1;
            itemDevice3.devName="1080P摄像机";
            itemDevice3.devType=5000;
            itemDevice3.devVersion=MachineVersion.MACHINEVERSION_YUNTAI;
            homeMonitorList.add(itemDevice3);

            ItemDevice itemDevice4 = new ItemDevice();
            itemDevice4.devImage=R.drawable.came_1080p_h1;
            itemDevice4.devName="1080P摄像机";
            itemDevice4.devType=5001;
            itemDevice4.devVersion=MachineVersion.MACHINEVERSION_BANQIU;
            homeMonitorList.add(itemDevice4);

            ItemDevice itemDevice5 = new ItemDevice();
            itemDevice5.devImage=R.drawable.came_1080p_h2;
            itemDevice5.devName="1080P摄像机";
            itemDevice5.devType=5002;
            itemDevice5.devVersion=MachineVersion.MACHINEVERSION_BANQIU;
            homeMonitorList.add(itemDevice5);

            ItemDevice itemDevice6 = new ItemDevice();
            itemDevice6.devImage=R.drawable.ic_tp_link_cam;
            itemDevice6.devName="1440P摄像机";
            itemDevice6.devType=6000;
            itemDevice6.devVersion=MachineVersion.MACHINEVERSION_YUNTAI;
            homeMonitorList.add(itemDevice6);

            //添加猫眼设备

            ItemDevice itemDeviceCatEye=new ItemDevice();
            itemDeviceCatEye.devImage=R.drawable.ai_cateye;
            itemDeviceCatEye.devName="智能AI猫眼";
            itemDeviceCatEye.devType=3000;
            itemDeviceCatEye.devVersion=MachineVersion.MACHINEVERSION_WIFI;
            catEyeList.add(itemDeviceCatEye);

        }
    }


    //初始化reAdapter
    private void initAdapter() {
        // Every grid uses three columns; only the RecyclerViews of the visible section receive a
        // layout manager and an adapter.
        if (machineType==MACHINE_TYPE_MACHINE){//主机类型时，初始化推荐设备adapter和室内设备adapter
            homeNetAdapter=new DeviceSelectAdapter(homenetList,this);
            rcv_homenet.setLayoutManager(new GridLayoutManager(getContext(),3));
            rcv_homenet.setAdapter(homeNetAdapter);

            //此处加入室内机器的recyclerview
            indoor5000Adapter = new DeviceSelectAdapter(indoorDeviceList_5000,this);
            rcv_indoor5000.setLayoutManager(new GridLayoutManager(getContext(),3));
            rcv_indoor5000.setAdapter(indoor5000Adapter);


            indoorU9Adapter = new DeviceSelectAdapter(indoorDeviceList_U9,this);
            rcv_indoorU9.setLayoutManager(new GridLayoutManager(getContext(),3));
            rcv_indoorU9.setAdapter(indoorU9Adapter);

        }else if (machineType==MACHINE_TYPE_CAMERA){//摄像机，初始化摄像机和猫眼设备adapter
            //初始化adapter
            homeMonitorAdapter=new DeviceSelectAdapter(homeMonitorList,this);
            rcv_homeMonitor.setLayoutManager(new GridLayoutManager(getContext(),3));
            rcv_homeMonitor.setAdapter(homeMonitorAdapter);

            //初始化adapter
            catEyeAdapter=new DeviceSelectAdapter(catEyeList,this);
            rcv_catEye.setLayoutManager(new GridLayoutManager(getContext(),3));
            rcv_catEye.setAdapter(catEyeAdapter);
        }

    }

    //选中某个设备时，加载配网布局
    @Override
    public void selectMachine(ItemDevice item) {
        // Branches are tested in order and the first match wins; a devType that matches none does
        // nothing. Each add flow starts from a new Machine with only deviceType set.
        int itemType = item.devType;
        // For example, devType 4 goes to MachineEditFragment in TYPE_ADD mode even if
        // MachineTypeUtil rejects it. devType 1 reaches the next branch only if neither
        // MachineTypeUtil check accepts it.
        if (MachineTypeUtil.isV2Machine(itemType)||MachineTypeUtil.isU9IndoorMachine(itemType)||itemType==4){//v2机器、u9室内机器和总线网关，跳转编辑设备界面
            //初始化设备
            Machine machine=new Machine();
            machine.setDeviceType(itemType);
            // The new screen is started through getParentDelegate() rather than through this
            // fragment's own start.
            getParentDelegate().start(MachineEditFragment.newInstance(MachineEditFragment.TYPE_ADD,machine));
        }else if(itemType==1||itemType==6||itemType==2||itemType==7){//网关和红外
            //初始化设备
            Machine machine=new Machine();
            machine.setDeviceType(itemType);
            // Gateways and infrared hosts from both the ZIGBEE entries (1, 2) and the RF entries
            // (6, 7) open a dialog that is given the parent delegate and the new machine, rather
            // than a new fragment.
            new SelectLinkWifiModeDialog(getContext(),getParentDelegate(),machine).show();
        }else if(itemType==4000||itemType==4001||itemType==5000||itemType==5001||itemType==5002){
            showShort("此版本不支持中维摄像头，请联系服务人员");

        }else if (itemType==6000){
            showShort("此版本不支持中维摄像头，请联系服务人员");

        }else if(itemType==3000){
            //猫眼设备，跳转到添加猫眼设备界面
            Machine machine=new Machine();
            machine.setDeviceType(itemType);
            // devType 3000 from catEyeList opens the cat-eye form in add mode, where
            // CatEyeEditFragment copies the form into this machine and posts it.
            getParentDelegate().start(CatEyeEditFragment.newInstance(CatEyeEditFragment.TYPE_ADD,machine));
        }

    }




    @Override
    public void onClick(View view) {
        view.getId();
    }




    private void initListeners() {

    }


}
