/*
 * Holds the editing state of one scene and converts between the server's Scene object and the
 * lists the view shows. searchData runs first: it chains scene, device and room queries on the
 * machine's V2Client and keeps the results along with lookup managers. dealScene splits a Scene
 * into schedules, events, if-conditions, and-conditions and actions, and mirrors the trigger items
 * into mIfAllDataList. The add and remove methods edit these lists, with duplicate checks on add.
 * save rebuilds the Scene from the lists, builds the condition tree and a text description, and
 * sends the scene as an add or an edit.
 */
package com.brirolor.smarthome.scene.page.scenedetail;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DeviceEvent;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneEvent;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.bean.scene.ExpData;
import com.brirolor.areasdk5000.bean.scene.ExpNode;
import com.brirolor.areasdk5000.bean.scene.SceneAction;
import com.brirolor.areasdk5000.bean.scene.SceneSchedule;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.bean.SceneIfAllData;
import com.brirolor.smarthome.scene.util.DisplayUtil;
import com.brirolor.smarthomeglobal.smarthome.AreaDeviceManager;
import com.brirolor.smarthomeglobal.smarthome.AreaRoomManager;
import com.brirolor.code.utils.log.SplitLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SceneDetailPresenter extends MvpBasePresenter<ISceneDetail> {

    /**
     * Scene being edited. Null means a new scene, which save creates and then sends as an add
     * instead of an edit.
     */
    private Scene mScene;
    /**
     * Manual-trigger flag. It is true for a new scene, is written into the scene on save, and is
     * also used by checkForm and createDescription.
     */
    private boolean isManual = true;
    private List<SceneSchedule> mScheduleList = new ArrayList<>();
    private List<SceneSchedule> mDeleteScheduleList = new ArrayList<>();
    private List<SceneEvent> mSceneEventList = new ArrayList<>();
    private List<ExpData> mIfExpData = new ArrayList<>();
    public List<ExpData> mAndExpData = new ArrayList<>();
    public List<SceneAction> mSceneActionList = new ArrayList<>();
    /**
     * save reads schedules, events and if-conditions from this list, not from mScheduleList,
     * mSceneEventList or mIfExpData. An item therefore has to be added here to be saved; the
     * separate lists feed only the view and the duplicate checks.
     */
    public List<SceneIfAllData> mIfAllDataList = new ArrayList<>();//if的数据，isManual,schedule,sceneevent,ifexpdata

    private List<Room> mRoomList;
    private List<Scene> mSceneList;
    private List<Device> mDeviceList;
    private Machine machine;
    /**
     * Icon chosen with selectedSceneIcon or read from the loaded scene; it is 0 for a new scene.
     */
    private int mSceneIconType;
    /**
     * Both managers are built from the search results and stay null until searchData succeeds;
     * getDeviceRoom and createDescription depend on them.
     */
    private AreaDeviceManager areaDeviceManager;
    private AreaRoomManager areaRoomManager;

    /**
     * Must be set before searchData or save, because both look up the client by this machine's IP
     * and port.
     */
    void setMachine(Machine machine) {

        this.machine = machine;
    }

    @Override
    public void attachView(ISceneDetail view) {

        super.attachView(view);
    }

    void searchData(SearchDataCallBack searchDataCallBack) {
        // The three queries run one after another, each started from the previous one's success
        // callback. A failure at any step passes that step's message to onFail and leaves the
        // stored lists as they were.
        V2Client v2Client = TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort());
        v2Client.searchScene(new OnSearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> scenes) {
                Log.d(TAG, "searchScene onSuccess: " + GsonUtil.getGson().toJson(scenes));
                // 搜索所有设备
                SearchDeviceConfig searchDeviceConfig = new SearchDeviceConfig();
                searchDeviceConfig.setWithNeedSetCountDevice(false);
                searchDeviceConfig.setWithFromDevice(false);
                searchDeviceConfig.setWithTempDevice(false);
                v2Client.searchDevice(searchDeviceConfig, new OnSearchDeviceCallBack() {
                    @Override
                    public void onSuccess(List<Device> deviceList) {
                        SplitLogUtil.log(TAG, GsonUtil.getGson().toJson(deviceList));
                        v2Client.searchRoom(new OnSearchRoomCallBack() {
                            @Override
                            public void onSuccess(List<Room> rooms) {
                                Log.d(TAG, "searchRoom onSuccess: " + GsonUtil.getGson().toJson(rooms));
                                // All results are stored together only after the room query
                                // succeeds, so the scene, device and room lists always come from
                                // the same run.
                                mDeviceList = deviceList;
                                mSceneList = scenes;
                                mRoomList = rooms;
                                areaRoomManager = new AreaRoomManager(rooms);
                                areaDeviceManager = new AreaDeviceManager(mDeviceList);
                                //设置设备的事件id
                                setEventId();
                                searchDataCallBack.onSuccess();
                            }

                            @Override
                            public void onFail(int i, String s) {
                                searchDataFail(searchDataCallBack, s);
                            }
                        });
                    }

                    @Override
                    public void onFail(int i, String s) {
                        searchDataFail(searchDataCallBack, s);
                    }
                });
            }

            @Override
            public void onFail(int i, String s) {
                searchDataFail(searchDataCallBack, s);
            }
        });
    }

    /**
     * 为区域设备的事件设置设备ID
     */
    private void setEventId() {
        // Writes each device's numeric ID, as a string, into every one of its events. Devices with
        // a null event list are skipped, and a null or empty device list does nothing.
        if (mDeviceList != null && mDeviceList.size() > 0) {
            for (Device device : mDeviceList) {
                List<DeviceEvent> events = device.getEvents();
                if (events == null) {
                    continue;
                }
                for (DeviceEvent event : events) {
                    event.setDevID(String.valueOf(device.getId()));
                }
            }
        }
    }

    private void searchDataFail(SearchDataCallBack callBack, String message) {
        callBack.onFail(message);
    }

    /**
     * Clears the edit lists and refills them from the scene. A null scene leaves them empty with
     * the defaults: enabled, manual, icon 0 and an empty name. The result is rendered in a single
     * showSceneDetail call.
     */
    void dealScene(Scene scene) {
        mScheduleList.clear();
        mSceneEventList.clear();
        mIfExpData.clear();
        mAndExpData.clear();
        mSceneActionList.clear();
        mScene = scene;
        String name = "";
        boolean isEnable = true;
        mSceneIconType = 0;
        isManual = true;
        if (scene != null) {
            name = scene.getName();
            isEnable = scene.isEnable();
            mSceneIconType = scene.getSceneIconType();
            isManual = scene.isManual();
            // The manual entry is inserted at the front of mIfAllDataList, ahead of the schedule,
            // event and condition entries added below.
            if (isManual) {
                SceneIfAllData scameIfAllData = new SceneIfAllData();
                scameIfAllData.isManual = isManual;
                mIfAllDataList.add(0, scameIfAllData);
            }
            //定时
            if (scene.getSchedules() != null) {
                mScheduleList.addAll(scene.getSchedules());
                for (SceneSchedule sceneSchedule : scene.getSchedules()) {
                    SceneIfAllData scameIfAllData = new SceneIfAllData();
                    scameIfAllData.schedule = sceneSchedule;
                    mIfAllDataList.add(scameIfAllData);
                }
            }
            //设备的事件
            if (scene.getEvents() != null) {
                for (SceneEvent sceneEvent : scene.getEvents()) {
                    // Implicit events are left out. save rebuilds them from property conditions,
                    // so only events the user added appear as rows.
                    if (!sceneEvent.isImplicit()) {
                        mSceneEventList.add(sceneEvent);
                        SceneIfAllData scameIfAllData = new SceneIfAllData();
                        scameIfAllData.sceneEvent = sceneEvent;
                        mIfAllDataList.add(scameIfAllData);
                    }
                }
            }
            //表达式，根节点为 and(2)：左边为 if 条件，右边为 and 条件
            ExpNode expNode = scene.getCondition();
            // A root of any other type, or no root, leaves both condition lists empty. The if side
            // is walked twice: once into mIfAllDataList, which save uses, and once into
            // mIfExpData, which the view uses.
            if (expNode != null && expNode.getType() == 2) {
                ExpNode ifNode = expNode.getLeft();
                ExpNode andNode = expNode.getRight();
                delExpNodeForIf(mIfAllDataList, ifNode);
                dealExpNode(mIfExpData, ifNode);
                dealExpNode(mAndExpData, andNode);
            }
            //行为
            if (scene.getActions() != null) {
                mSceneActionList.addAll(scene.getActions());
            }
        }

        //展示数据
        getView().showSceneDetail(isEnable, name, mSceneIconType, isManual, mScheduleList, mSceneEventList, mIfExpData, mAndExpData, mSceneActionList);
    }

    public Scene getScene() {

        return mScene;
    }

    /**
     * Needs a successful searchData first, because areaRoomManager is null until then.
     */
    public Room getDeviceRoom(Device device) {

        return areaRoomManager.getDeviceRoom(device);
    }

    public List<Scene> getSceneList() {

        return mSceneList;
    }

    public List<Room> getRoomList() {

        return mRoomList;
    }

    public List<Device> getDeviceList() {
        return mDeviceList;
    }

    /**
     * Only changes the flag and does not update the view. The new value takes effect in checkForm,
     * in createDescription and when the scene is saved.
     */
    public void setIsManual(boolean isManual) {
        this.isManual = isManual;
    }

    void addSchedule(SceneSchedule sceneSchedule) {
        // The schedule is shown at the top of the list but appended to the end of mIfAllDataList,
        // so schedules are saved in the order they were added.
        mScheduleList.add(0, sceneSchedule);
        SceneIfAllData scameIfAllData = new SceneIfAllData();
        scameIfAllData.schedule = sceneSchedule;
        mIfAllDataList.add(scameIfAllData);
        getView().addScheduleItemUI(sceneSchedule);
    }

    void addEvent(DeviceEvent deviceEvent) {
        // An event is a duplicate when both its device ID and its name match an event already
        // listed; for example, the same event of device 12 picked twice shows a toast the second
        // time. A new SceneEvent carries only the ID and name.
        for (SceneEvent sceneEvent : mSceneEventList) {
            if (sceneEvent.getId().equals(String.valueOf(deviceEvent.getDevID())) && sceneEvent.getName().equals(deviceEvent.getName())) {
                getView().showShort(getContext().getString(R.string.hadSameDeviceEvent));
                return;
            }
        }
        SceneEvent sceneEvent = new SceneEvent();
        Log.d(TAG, "addEvent: " + deviceEvent);
        sceneEvent.setId(String.valueOf(deviceEvent.getDevID()));
        sceneEvent.setName(deviceEvent.getName());
        mSceneEventList.add(sceneEvent);
        SceneIfAllData scameIfAllData = new SceneIfAllData();
        scameIfAllData.sceneEvent = sceneEvent;
        mIfAllDataList.add(scameIfAllData);
        getView().addEventItemUI(sceneEvent);
    }

    void addIfDeviceConditionItem(ExpData expData) {
        // A condition is a duplicate only when its ID, property and operator all match. The value
        // is not compared, so "temp > 20" followed by "temp > 30" on the same device is rejected.
        for (ExpData expData2 : mIfExpData) {
            if (!expData2.getId().equals(expData.getId()) || !expData2.getProperty().equals(expData.getProperty()) || expData2.getOperator() != expData.getOperator()) {
                continue;
            }
            getView().showShort(getContext().getString(R.string.hadSameDeviceCondition));
            return;
        }
        mIfExpData.add(expData);
        SceneIfAllData scameIfAllData = new SceneIfAllData();
        scameIfAllData.ifExpData = expData;
        mIfAllDataList.add(scameIfAllData);
        getView().addIfDeviceConditionItemUI(expData);
    }

    void addAndConditionItem(ExpData expData) {
        // A condition with a property is a device condition, checked for duplicates like an if
        // condition. A condition without a property is a time range and needs both a begin and an
        // end time, or it is logged and dropped without any message. And-conditions are kept only
        // in mAndExpData, which save reads directly.
        if (!TextUtils.isEmpty(expData.getProperty())) {
            for (ExpData expData2 : mAndExpData) {
                if (expData.getProperty() == null || expData2.getProperty() == null) {
                    continue;
                }
                if (!(expData2.getId().equals(expData.getId()))) {
                    continue;
                }
                if (!(expData2.getProperty().equals(expData.getProperty()))) {
                    continue;
                }

                if (expData2.getOperator() == expData.getOperator()) {
                    getView().showShort(getContext().getString(R.string.hadSameDeviceCondition));
                    return;
                }
            }
        } else if (TextUtils.isEmpty(expData.getBeginTime()) || TextUtils.isEmpty(expData.getEndTime())) {
            Log.e(TAG, "addAndConditionItem: ExpData format err");
            return;
        }

        mAndExpData.add(expData);
        getView().addAndConditionItemUI(expData);

    }

    void addAction(SceneAction sceneAction) {
        // A scene action (type 1) is a duplicate if it targets the same scene. A device action
        // (type 2) is a duplicate only if target, path and value all match, so the same device
        // with a different value is accepted.
        for (SceneAction action : mSceneActionList) {
            // 1: 场景行为，2: 设备行为
            if (action.getType() == 1 &&
                    sceneAction.getType() == 1 &&
                    action.getTargetId().equals(sceneAction.getTargetId())) {
                getView().showShort(getContext().getString(R.string.hadSameScene));
                return;
            } else if (action.getType() == 2 &&
                    sceneAction.getType() == 2 &&
                    action.getTargetId().equals(sceneAction.getTargetId()) &&
                    action.getAction().getPath().equals(sceneAction.getAction().getPath()) &&
                    action.getAction().getValue().equals(sceneAction.getAction().getValue())) {
                getView().showShort(getContext().getString(R.string.hadSameDeviceAction));
                return;
            }
        }
        mSceneActionList.add(sceneAction);
        getView().addActionItemUI(sceneAction);
    }

    public void removeSchedule(SceneSchedule sceneSchedule) {
        // A schedule removed twice is recorded in mDeleteScheduleList only once.
        if (!mDeleteScheduleList.contains(sceneSchedule)) {
            mDeleteScheduleList.add(sceneSchedule);
        }
        mScheduleList.remove(sceneSchedule);
    }

    void removeIfCondition(ExpData expData) {

        mIfExpData.remove(expData);
    }

    void removeAndCondition(ExpData expData) {
        mAndExpData.remove(expData);
    }

    void removeEvent(SceneEvent sceneEvent) {
        mSceneEventList.remove(sceneEvent);
    }

    void removeAction(SceneAction sceneAction) {
        mSceneActionList.remove(sceneAction);
    }

    /**
     * Receives the result of save. onSaveFail is also called for form errors found before any
     * request is sent.
     */
    interface SaveCallBack {
        void onSaveSuccess();

        void onSaveFail(String message);
    }

    void save(String name, boolean isEnable, SaveCallBack saveCallBack) {
        // The name is trimmed only for the empty check; the untrimmed name is what gets stored in
        // the scene.
        if (checkForm(name.trim(), saveCallBack)) {
            int addFlag = 0;
            // addFlag 1 marks a new scene, sent as operate 0 (add); an existing one is sent as
            // operate 1 (edit).
            if (mScene == null) {
                mScene = new Scene();
                addFlag = 1;

            }
            mScene.setName(name);
            mScene.setSceneIconType(mSceneIconType);
            mScene.setEnable(isEnable);
            mScene.setManual(isManual);
            // Schedules, events and if-conditions come from mIfAllDataList, while and-conditions
            // and actions come from their own lists.
            mScene.setSchedules(getScheduleListForIf());
            mScene.setEvents(appendEventForIf());
            // The description is built after the lists are set. It looks up devices through
            // areaDeviceManager whenever a device condition is present.
            mScene.setDescription(createDescription());
            mScene.setCondition(coverCondition(getConditionsForIf(), mAndExpData));
            mScene.setActions(mSceneActionList);
            // Copied into a final local so the anonymous callback can read it.
            int finalAddFlag = addFlag;
            TcV2Manager.getInstance().getV2Client(machine.getIp(), machine.getPort()).editScene(mScene, finalAddFlag == 0 ? 1 : 0, new OnControlCallBack() {
                @Override
                public void onSuccess() {
                    if (saveCallBack != null) {
                        saveCallBack.onSaveSuccess();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    if (saveCallBack != null) {
                        saveCallBack.onSaveFail(s);
                        // When a callback is given, a failed add resets mScene to null, so the
                        // next save is sent as an add again and not as an edit of an unsaved
                        // scene.
                        if (finalAddFlag == 1) {
                            mScene = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * 把dataList 转为表达式，拼接到node上
     * 根节点为 and(2)，if 条件以 or(1) 拼接在左边，and 条件以 and(2) 拼接在右边
     */
    private ExpNode coverCondition(List<ExpData> ifList, List<ExpData> andList) {
        // The root is always an and node, even with no conditions; an empty side leaves that child
        // null. Example: if-conditions A and B with and-condition C give and(or(A, or(B)),
        // and(C)).
        ExpNode rootNode = new ExpNode();
        rootNode.setType(2);
        if (ifList != null && ifList.size() > 0) {
            ExpNode ifNode = new ExpNode();
            rootNode.setLeft(ifNode);
            appendNode(ifNode, ifList, 1);
        }
        if (andList != null && andList.size() > 0) {
            ExpNode andNode = new ExpNode();
            rootNode.setRight(andNode);
            appendNode(andNode, andList, 2);
        }
        return rootNode;
    }

    /**
     * 将data拼接到node上
     * 有属性的数据为设备节点(3)，否则为时间节点(4)
     */
    private void appendNode(ExpNode rootNode, List<ExpData> dataList, int type) {
        // Builds a right-leaning chain. Each node of the given type holds one data leaf on its
        // left and the next node on its right, and the last node has no right child. A leaf whose
        // property is non-null is type 3; any other leaf is type 4.
        rootNode.setType(type);
        for (int i = 0; i < dataList.size(); i++) {
            ExpData ExpData = dataList.get(i);
            ExpNode leftNode = new ExpNode();
            leftNode.setData(ExpData);
            if (ExpData.getProperty() != null) {
                leftNode.setType(3);
            } else {
                leftNode.setType(4);
            }

            rootNode.setLeft(leftNode);

            if (i != dataList.size() - 1) {
                ExpNode RightNode = new ExpNode();
                RightNode.setType(type);
                rootNode.setRight(RightNode);
                rootNode = RightNode;
            }
        }
    }

    /**
     * 获取描述
     */
    private String createDescription() {
        //执行schedule
        for (SceneIfAllData sceneIfAllData : mIfAllDataList) {
            // Returns text for the first rule that matches: the first enabled schedule in
            // mIfAllDataList, else the first if-condition, else the first and-condition with a
            // property, else the manual text, else an empty string. Disabled schedules are
            // skipped.
            if (sceneIfAllData.schedule != null && sceneIfAllData.schedule.isEnable()) {
                SceneSchedule sceneSchedule = sceneIfAllData.schedule;
                int[] weeks = sceneSchedule.getWeek();
                String descrip;
                // An empty week array means a time with no weekdays. The workday and weekend
                // labels need exactly {1,2,3,4,5} or {6,7} in that order; anything else is listed,
                // so {1,3} gives 周1,3 followed by the time.
                if (weeks.length == 0) {
                    descrip = sceneSchedule.getTime() + " 执行";
                } else if (weeks.length == 5 && Arrays.equals(weeks, new int[]{1, 2, 3, 4, 5})) {
                    descrip = "工作日 " + sceneSchedule.getTime() + " 执行";
                } else if (weeks.length == 2 && Arrays.equals(weeks, new int[]{6, 7})) {
                    descrip = "周末 " + sceneSchedule.getTime() + " 执行";
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int k = 0; k < weeks.length; k++) {
                        if (k == 0) {
                            sb = new StringBuilder(String.valueOf(weeks[k]));
                        } else {
                            sb.append(",");
                            sb.append(weeks[k]);
                        }
                    }
                    descrip = "周" + sb + " " + sceneSchedule.getTime() + " 执行";
                }
                return descrip;
            }
        }

        // 执行 ifExpData
        for (SceneIfAllData sceneIfAllData : mIfAllDataList) {
            if (sceneIfAllData.ifExpData != null) {
                ExpData expData = sceneIfAllData.ifExpData;
                // The condition ID is parsed as a long to find the device. The if-condition text
                // ends with 时执行, while the and-condition text below does not.
                Device device = areaDeviceManager.getDeviceById(Long.parseLong(expData.getId()));
                return "[" + device.getDevName() + "]" + appendDeviceDescription(device, expData.getOperator(), expData.getProperty(), expData.getValue().toString()) + " 时执行";
            }
        }

        //执行 mExpData
        if (mAndExpData != null && mAndExpData.size() > 0) {
            ExpData expData = mAndExpData.get(0);
            if (expData.getProperty() != null) {

                Device device = areaDeviceManager.getDeviceById(Long.parseLong(expData.getId()));
                return "[" + device.getDevName() + "]" + appendDeviceDescription(device, expData.getOperator(), expData.getProperty(), expData.getValue().toString());
            }
        }

        // The second test also covers a list holding only the manual entry after isManual has been
        // set false.
        if (isManual || (mIfAllDataList.size() == 1 && mIfAllDataList.get(0).isManual)) {
            return "手动执行";
        }
        return "";
    }

    private boolean checkForm(String name, SaveCallBack saveCallBack) {
        // Checks run in order: empty name, then no actions, then a non-manual scene with no
        // trigger of any kind. The first two report through both the callback and a toast. The
        // third only calls showIsAddManual and does not call the callback.
        if ("".equals(name)) {
            String message = getContext().getString(R.string.nameCannotBeNull);
            saveCallBack.onSaveFail(message);
            getView().showShort(message);
            return false;
        } else if (mSceneActionList.size() == 0) {
            String message = getContext().getString(R.string.pleaseAddAction);
            saveCallBack.onSaveFail(message);
            getView().showShort(message);
            return false;
        } else if (!isManual && mIfAllDataList.isEmpty() && mAndExpData.isEmpty()) {
            getView().showIsAddManual();
            return false;
        }

        return true;
    }


    /**
     * 把 if 条件与 and 条件追加为隐式事件
     */
    private List<SceneEvent> appendEvent() {
        // Starts from the user-added events and appends one implicit event for each if- or
        // and-condition with a non-empty property, using that condition's ID and property as the
        // event's ID and name.
        List<SceneEvent> sceneEventList = new ArrayList<>(mSceneEventList);
        for (ExpData expData : mIfExpData) {
            if (!TextUtils.isEmpty(expData.getProperty())) {
                SceneEvent sceneEvent = new SceneEvent();
                sceneEvent.setId(expData.getId());
                sceneEvent.setName(expData.getProperty());
                sceneEvent.setImplicit(true);
                sceneEventList.add(sceneEvent);
            }
        }

        for (ExpData expData : mAndExpData) {

            if (!TextUtils.isEmpty(expData.getProperty())) {
                SceneEvent sceneEvent = new SceneEvent();
                sceneEvent.setId(expData.getId());
                sceneEvent.setName(expData.getProperty());
                sceneEvent.setImplicit(true);
                sceneEventList.add(sceneEvent);
            }
        }
        return sceneEventList;
    }


    /**
     * 把所有标签中标记实时条件的Edges转为sceneEvent存在
     */
    private List<SceneEvent> appendEventForIf() {
        // Builds the list in this order: user-added events from mIfAllDataList, then implicit
        // events for if property conditions, then implicit events for and property conditions.
        // Time conditions produce no event. dealScene drops these implicit events on load, so they
        // are rebuilt on every save.
        List<SceneEvent> sceneEventList = new ArrayList<>();
        for (SceneIfAllData sceneIfAllData : mIfAllDataList) {
            if (sceneIfAllData.sceneEvent != null) {
                sceneEventList.add(sceneIfAllData.sceneEvent);
            }
        }

        for (SceneIfAllData sceneIfAllData : mIfAllDataList) {
            if (sceneIfAllData.ifExpData != null && !TextUtils.isEmpty(sceneIfAllData.ifExpData.getProperty())) {
                SceneEvent sceneEvent = new SceneEvent();
                sceneEvent.setId(sceneIfAllData.ifExpData.getId());
                sceneEvent.setName(sceneIfAllData.ifExpData.getProperty());
                sceneEvent.setImplicit(true);
                sceneEventList.add(sceneEvent);
            }
        }

        for (ExpData expData : mAndExpData) {

            if (!TextUtils.isEmpty(expData.getProperty())) {
                SceneEvent sceneEvent = new SceneEvent();
                sceneEvent.setId(expData.getId());
                sceneEvent.setName(expData.getProperty());
                sceneEvent.setImplicit(true);
                sceneEventList.add(sceneEvent);
            }
        }
        return sceneEventList;
    }

    /**
     * 从所有的标签中取出schedule
     */
    private List<SceneSchedule> getScheduleListForIf() {
        // Collects schedules in mIfAllDataList order.
        List<SceneSchedule> sceneSchedules = new ArrayList<>();
        for (SceneIfAllData sceneIfAllData : mIfAllDataList) {
            if (sceneIfAllData.schedule != null) {
                sceneSchedules.add(sceneIfAllData.schedule);
            }
        }
        return sceneSchedules;
    }

    /**
     * 从所有标签中取出条件表达式
     */
    private List<ExpData> getConditionsForIf() {
        // Collects if-conditions, both device and time, in mIfAllDataList order.
        List<ExpData> expDataList = new ArrayList<>();
        for (SceneIfAllData sceneIfAllData : mIfAllDataList) {
            if (sceneIfAllData.ifExpData != null) {
                expDataList.add(sceneIfAllData.ifExpData);
            }
        }
        return expDataList;
    }

    /**
     * 获取节点Edge数据
     *
     * @param targetList 数据存放
     * @param node       节点，递归过程中会有Or And Edge 类型，只有处理Edge
     */
    private void dealExpNode(List<ExpData> targetList, ExpNode node) {
        // Walks depth-first, left before right, so leaves come out in the order coverCondition
        // chained them. Null nodes and node types other than 1 to 4 are ignored.
        if (node == null) {
            return;
        }
        if (node.getType() == 3 || node.getType() == 4) {

            targetList.add(node.getData());
        } else if (node.getType() == 1 || node.getType() == 2) {
            dealExpNode(targetList, node.getLeft());
            dealExpNode(targetList, node.getRight());
        }
    }

    /**
     * 获取节点Edge数据
     *
     * @param targetList 数据存放
     * @param node       节点，递归过程中会有Or And Edge 类型，只有处理Edge
     */
    private void delExpNodeForIf(List<SceneIfAllData> targetList, ExpNode node) {
        // Walks the tree the same way as dealExpNode but wraps each leaf in a SceneIfAllData. The
        // wrappers are appended after any manual, schedule and event entries already in the list.
        if (node == null) {
            return;
        }
        if (node.getType() == 3 || node.getType() == 4) {
            SceneIfAllData scameIfAllData = new SceneIfAllData();
            scameIfAllData.ifExpData = node.getData();
            targetList.add(scameIfAllData);
        } else if (node.getType() == 1 || node.getType() == 2) {
            delExpNodeForIf(targetList, node.getLeft());
            delExpNodeForIf(targetList, node.getRight());
        }
    }


    /**
     * 给文本框添加设备描述文字
     */
    public String appendDeviceDescription(Device device, int operator, String uri, String path) {
        // Uses the first device property whose name equals uri and writes its display name, the
        // operator word and the display value of the path argument, followed by the unit.
        // Operators other than 1, 5 and 6 leave only the two spaces. The result is empty if no
        // property matches.
        StringBuilder stringBuilder = new StringBuilder();
        for (DevAttribute devAttribute : device.getProperties()) {
            if (devAttribute.getName().equals(uri)) {
                String displayName = DisplayUtil.getDisplayName(devAttribute.getDisplay());
                stringBuilder.append(displayName);
                stringBuilder.append(" ");
                if (operator == 1) {
                    stringBuilder.append(getContext().getString(R.string.equal));
                } else if (operator == 5) {
                    stringBuilder.append(getContext().getString(R.string.greaterThan));
                } else if (operator == 6) {
                    stringBuilder.append(getContext().getString(R.string.lessThan));
                }
                stringBuilder.append(" ");
                stringBuilder.append(DisplayUtil.getValueName(devAttribute, path, getContext()));
                if (devAttribute.getUnit() != null) {
                    stringBuilder.append(devAttribute.getUnit());
                }
                break;
            }
        }

        return stringBuilder.toString();
    }

    void selectedSceneIcon(int sceneIcon) {
        // Stored for the next save and shown at once.
        mSceneIconType = sceneIcon;
        getView().showSceneIcon(sceneIcon);
    }


    /**
     * Reports the outcome of searchData; onFail receives the message from whichever query failed.
     */
    interface SearchDataCallBack {
        void onSuccess();

        void onFail(String message);
    }


}
