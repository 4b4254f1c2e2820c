/*
 * Screen for creating or editing a scene: its name, enabled switch, icon, a manual-trigger row,
 * "if" triggers, "and" conditions and actions. Static factories put an action code and one payload
 * into a Bundle. The first instance loads data in onBindView through the presenter's searchData,
 * then shows the scene or picks the default icon. When the existing instance is reused with a new
 * Bundle, onNewBundle passes its payload to the presenter and refreshes the three RecyclerView
 * adapters, which display the presenter's lists. The isEdited flag records unsaved changes, and
 * checkSave consults it before the page is left.
 */
package com.brirolor.smarthome.scene.page.scenedetail;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DeviceEvent;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneEvent;
import com.brirolor.areasdk5000.bean.scene.ExpData;
import com.brirolor.areasdk5000.bean.scene.SceneAction;
import com.brirolor.areasdk5000.bean.scene.SceneSchedule;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.InputMethodUtil;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.adapter.RvActionAdapter;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.adapter.RvAndAdapter;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.adapter.RvIfAdapter;
import com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.bean.SceneIfAllData;
import com.brirolor.smarthome.scene.page.selecifconditiontype.SelectIfConditionTypeFragment;
import com.brirolor.smarthome.scene.page.selectandconditiontype.SelectAndConditionTypeFragment;
import com.brirolor.smarthome.scene.page.selectsceneactiontype.SelectSceneActionTypeFragment;
import com.brirolor.smarthome.scene.util.DisplayUtil;
import com.brirolor.smarthome.scene.util.SceneIconUtil;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthomeglobal.util.ImageSrcUtil;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the ISceneDetail view for SceneDetailPresenter, which createPresenter builds. One
 * onClick method handles every clickable view by comparing view ids.
 */
public class SceneDetailFragment extends MvpBaseFragment<ISceneDetail, SceneDetailPresenter>
        implements View.OnClickListener, ISceneDetail {
    //创建场景/修改场景
    public static final int ACTION_TO_ADD_SCENE = 0;
    /**
     * The factories below write these codes under the "action" Bundle key. onNewBundle compares
     * against them, and initViews checks ACTION_TO_EDIT_SCENE to pick the toolbar title.
     */
    public static final int ACTION_TO_EDIT_SCENE = 1;

    //添加手动执行
    public static final int ACTION_ADD_MANUAL = 2;
    //添加定时执行
    public static final int ACTION_ADD_SCHEDULE = 3;
    //添加设备条件
    public static final int ACTION_ADD_IF_DEVICE_CONDITION = 4;
    //添加触发条件
    public static final int ACTION_ADD_IF_DEVICE_EVENT = 5;
    //添加并且条件
    public static final int ACTION_ADD_AND_CONDITION = 6;
    //添加执行的动作
    public static final int ACTION_ADD_ACTION = 7;
    //添加场景推荐
    public static final int ACTION_ADD_SCENE_RECOMMEND = 8;

    private CustomToolBar toolBar;
    private ImageView imvSceneIcon;
    private NestedScrollView scrollView;
    private Switch switchEnable;
    private EditText edtSceneName;
    private ViewGroup vgManual;//手动执行视图
    private ViewGroup vgIf;//如果条件
    private ViewGroup vgAnd; //并且条件
    private RecyclerView rvAction;
    private RecyclerView rvIf;
    private RecyclerView rvAnd;

    /**
     * Each adapter takes the presenter and its RecyclerView. initAllRv fills each one from the
     * matching presenter list: mIfAllDataList, mAndExpData or mSceneActionList.
     */
    private RvIfAdapter rvIfAdapter;
    private RvAndAdapter rvAndAdapter;
    private RvActionAdapter rvActionAdapter;

    /**
     * These are "clear" footer rows, attached only while their list has entries. onClick
     * recognises them by R.id.lv_clearIf, lv_clearAnd and lv_clearAction, so each inflated footer
     * root must carry that id for its branch to run.
     */
    private View clearIfFooterView;
    private View clearAndFooterView;
    private View clearActionFooterView;

    /**
     * Stays 0 until it is read from the "pageType" argument. Only PAGE_TYPE_EDIT (2) makes the
     * page load the serialized scene.
     */
    private int mPageType = 0;
    private static final int PAGE_TYPE_ADD = 1;
    private static final int PAGE_TYPE_EDIT = 2;
    /**
     * Drives the unsaved-changes prompt in checkSave. It is set by typing a new name, toggling the
     * switch, picking an icon, receiving an item in onNewBundle, or removing items.
     */
    private boolean isEdited;

    /**
     * onFragmentResult reacts only to results that carry this request code.
     */
    private static final int REQUEST_CODE_ICON = 1;

    /**
     * Sets pageType to ADD and stores no scene, so onBindView selects icon 0 instead of loading a
     * scene.
     */
    public static SceneDetailFragment newInstanceToAddScene(Machine machine) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_TO_ADD_SCENE);
        bundle.putInt("pageType", PAGE_TYPE_ADD);
        bundle.putSerializable("machine", machine);
        SceneDetailFragment fragment = new SceneDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the scene with pageType EDIT. onBindView shows the scene only after searchData
     * succeeds, and onNewBundle shows it at once.
     */
    public static SceneDetailFragment newInstanceToEditScene(Scene scene, Machine machine) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_TO_EDIT_SCENE);
        bundle.putInt("pageType", PAGE_TYPE_EDIT);
        bundle.putSerializable("scene", scene);
        bundle.putSerializable("machine", machine);
        SceneDetailFragment fragment = new SceneDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Carries no payload. onNewBundle marks the presenter as manual and reveals the fixed vgManual
     * row.
     */
    public static SceneDetailFragment newInstanceToAddManual() {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_ADD_MANUAL);
        SceneDetailFragment fragment = new SceneDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This factory and the four below each store one payload under a key ("schedule", "expData",
     * "deviceEvent", "sceneAction"). onNewBundle reads back the same key for the matching action
     * code.
     */
    public static SceneDetailFragment newInstanceToAddSchedule(SceneSchedule sceneSchedule) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_ADD_SCHEDULE);
        bundle.putSerializable("schedule", sceneSchedule);
        SceneDetailFragment fragment = new SceneDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SceneDetailFragment newInstanceToAddIfCondition(ExpData expData) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_ADD_IF_DEVICE_CONDITION);
        bundle.putSerializable("expData", expData);
        SceneDetailFragment fragment = new SceneDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SceneDetailFragment newInstanceToAddAndCondition(ExpData expData) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_ADD_AND_CONDITION);
        bundle.putSerializable("expData", expData);
        SceneDetailFragment fragment = new SceneDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SceneDetailFragment newInstanceToAddIfEvent(DeviceEvent deviceEvent) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_ADD_IF_DEVICE_EVENT);
        bundle.putSerializable("deviceEvent", deviceEvent);
        SceneDetailFragment fragment = new SceneDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SceneDetailFragment newInstanceToAddSceneAction(SceneAction sceneAction) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ACTION_ADD_ACTION);
        bundle.putSerializable("sceneAction", sceneAction);
        SceneDetailFragment fragment = new SceneDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onNewBundle(Bundle args) {
        // Set before the branches so that every item added through a picker counts as an edit. The
        // add-scene and edit-scene branches clear it again because they reload a whole scene.
        isEdited = true;
        int action = args.getInt("action");
        Machine machine = (Machine) args.getSerializable("machine");
        // Only the add-scene and edit-scene factories store a machine. Item bundles leave the
        // presenter's current machine unchanged.
        if (machine != null) {
            mPresenter.setMachine(machine);
        }

        if (action == ACTION_TO_ADD_SCENE) {
            mPresenter.dealScene(null);
            // Cleared after dealScene because filling the name and switch fires their listeners,
            // which would otherwise mark a freshly loaded scene as edited.
            isEdited = false;
        } else if (action == ACTION_TO_EDIT_SCENE) {
            // The edit branch also needs pageType EDIT. Reading it here updates mPageType as well.
            mPageType = args.getInt("pageType");
            if (mPageType == PAGE_TYPE_EDIT) {
                mPresenter.dealScene((Scene) args.getSerializable("scene"));
                isEdited = false;
            }
        } else if (action == ACTION_ADD_MANUAL) {
            mPresenter.setIsManual(true);
            // The manual row is a fixed view outside the adapters, so it is made visible directly.
            vgManual.setVisibility(View.VISIBLE);
        } else if (action == ACTION_ADD_IF_DEVICE_CONDITION) {
            mPresenter.addIfDeviceConditionItem((ExpData) args.getSerializable("expData"));
        } else if (action == ACTION_ADD_IF_DEVICE_EVENT) {
            mPresenter.addEvent((DeviceEvent) args.getSerializable("deviceEvent"));
        } else if (action == ACTION_ADD_AND_CONDITION) {
            mPresenter.addAndConditionItem((ExpData) args.getSerializable("expData"));
        } else if (action == ACTION_ADD_ACTION) {
            SceneAction sceneAction = (SceneAction) args.getSerializable("sceneAction");
            mPresenter.addAction(sceneAction);
        } else if (action == ACTION_ADD_SCHEDULE) {
            mPresenter.addSchedule((SceneSchedule) args.getSerializable("schedule"));
        }
        // All three lists are refreshed whatever the branch. Each notify call also adds or removes
        // that list's clear footer to match whether the list is empty.
        notifyRvActionAdapter();
        notifyRvIfAdapter();
        notifyRvAndAdapter();

        super.onNewBundle(args);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_scene_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // The machine is handed to the presenter before searchData runs. Factories that store no
        // machine pass null here.
        Machine machine = (Machine) getArguments().getSerializable("machine");
        mPresenter.setMachine(machine);
        // Views must be found before listeners are attached and before the search callback touches
        // them.
        initViews();
        initListeners();
        // The dialog stays open until searchData reports through onSuccess or onFail.
        LoadingUtil.showLoadingDialog(getContext());
        mPresenter.searchData(new SceneDetailPresenter.SearchDataCallBack() {

            @Override
            public void onSuccess() {
                // The callback can arrive after the fragment has gone, so it does nothing unless
                // isAlive() is still true.
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog();
                    //显示场景内容
                    Bundle args = getArguments();
                    if (args != null) {
                        mPageType = args.getInt("pageType");
                        // Populating an existing scene triggers the text and switch listeners.
                        // isEdited is reset right after so that opening a scene alone does not
                        // prompt to save.
                        if (mPageType == PAGE_TYPE_EDIT) {
                            mPresenter.dealScene((Scene) args.getSerializable("scene"));
                            isEdited = false;
                        } else {
                            int action = ACTION_TO_ADD_SCENE;
                            if (args.containsKey("action")) {
                                action = args.getInt("action");
                            }
                            //选中默认的
                            mPresenter.selectedSceneIcon(0);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the page shows a toast and closes itself, because it cannot be edited
                // without the searched data.
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog();
                    showShort("搜索数据失败，请检查连接后重新尝试");
                    pop();
                }
            }
        });
    }

    private void initViews() {
        toolBar = (CustomToolBar) findView(R.id.toolBar);
        if (getArguments() != null) {
            int action = getArguments().getInt("action");
            // Only the edit flow changes the title. Other flows keep the title set by the layout.
            if (action == ACTION_TO_EDIT_SCENE) {
                toolBar.setTitle(getString(R.string.editScene));
            }
        }
        imvSceneIcon = (ImageView) findView(R.id.imvSceneIcon);
        scrollView = (NestedScrollView) findView(R.id.scrollView);
        switchEnable = (Switch) findView(R.id.switchEnable);
        edtSceneName = (EditText) findView(R.id.edtSceneName);
        vgManual = (ViewGroup) findView(R.id.vgManual);
        vgIf = (ViewGroup) findView(R.id.vgIf);
        vgAnd = (ViewGroup) findView(R.id.vgAnd);
        rvAction = (RecyclerView) findView(R.id.rvAction);
        rvIf = (RecyclerView) findView(R.id.rvIf);
        rvAnd = (RecyclerView) findView(R.id.rvAnd);

        initAllRv();
    }

    /**
     * The three sections repeat one pattern: a vertical LinearLayoutManager, an adapter filled
     * from a presenter list, and a clear footer that is attached only if that list already has
     * entries.
     */
    private void initAllRv() {
        ///if条件
        rvIfAdapter = new RvIfAdapter(mPresenter, rvIf);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvIf.setLayoutManager(layoutManager);
        // Nested scrolling is disabled so that the outer NestedScrollView scrolls the whole page
        // as one unit. The lists do not scroll inside it.
        rvIf.setNestedScrollingEnabled(false);
        rvIf.setAdapter(rvIfAdapter);
        clearIfFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_clear_if, null);
        clearIfFooterView.setOnClickListener(this);
        rvIfAdapter.setNewData(mPresenter.mIfAllDataList);
        if (!rvIfAdapter.getData().isEmpty()) {
            rvIfAdapter.setFooterView(clearIfFooterView);
            rvIfAdapter.notifyDataSetChanged();
        }
        //并且（条件）
        rvAndAdapter = new RvAndAdapter(mPresenter, rvAnd);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvAnd.setLayoutManager(layoutManager2);
        rvAnd.setNestedScrollingEnabled(false);
        rvAnd.setAdapter(rvAndAdapter);
        clearAndFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_clear_and, null);
        clearAndFooterView.setOnClickListener(this);
        rvAndAdapter.setNewData(mPresenter.mAndExpData);
        if (!rvAndAdapter.getData().isEmpty()) {
            rvAndAdapter.setFooterView(clearAndFooterView);
            rvAndAdapter.notifyDataSetChanged();
        }
        //执行（动作）
        rvActionAdapter = new RvActionAdapter(mPresenter, rvAction);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvAction.setLayoutManager(layoutManager3);
        rvAction.setNestedScrollingEnabled(false);
        rvAction.setAdapter(rvActionAdapter);
        clearActionFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_clear_action, null);
        clearActionFooterView.setOnClickListener(this);
        rvActionAdapter.setNewData(mPresenter.mSceneActionList);
        if (!rvActionAdapter.getData().isEmpty()) {
            rvActionAdapter.setFooterView(clearActionFooterView);
            rvActionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A list whose only entry is the manual marker counts as empty. For example, [manual] gives
     * size 1 with isManual set, so the footer is removed; [manual, schedule] keeps the footer.
     */
    private void notifyRvIfAdapter() {
        boolean isEmpty = rvIfAdapter.getData().isEmpty();
        if (!isEmpty
                && rvIfAdapter.getData().size() == 1
                && rvIfAdapter.getData().get(0).isManual) {
            isEmpty = true;
        }
        if (isEmpty) {
            rvIfAdapter.removeAllFooterView();
        } else {
            rvIfAdapter.setFooterView(clearIfFooterView);
        }
        // Called after the footer changes so that the RecyclerView redraws its rows and footer
        // together.
        rvIfAdapter.notifyDataSetChanged();
    }

    private void notifyRvAndAdapter() {
        if (!rvAndAdapter.getData().isEmpty()) {
            rvAndAdapter.setFooterView(clearAndFooterView);
        } else {
            rvAndAdapter.removeAllFooterView();
        }
        rvAndAdapter.notifyDataSetChanged();
    }

    private void notifyRvActionAdapter() {
        if (!rvActionAdapter.getData().isEmpty()) {
            rvActionAdapter.setFooterView(clearActionFooterView);
        } else {
            rvActionAdapter.removeAllFooterView();
        }
        rvActionAdapter.notifyDataSetChanged();
    }


    private void initListeners() {
        toolBar.getLeftBtn().setOnClickListener(this);
        findView(R.id.tvSave).setOnClickListener(this);
        findView(R.id.vgSceneIcon).setOnClickListener(this);
        findView(R.id.vg_addTrigger).setOnClickListener(this);
        findView(R.id.vg_addConditions).setOnClickListener(this);
        findView(R.id.vg_addAction).setOnClickListener(this);

        edtSceneName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change counts as an edit when no scene is loaded, or when the text differs
                // from the loaded scene's name. Retyping the original name therefore sets nothing.
                if (mPresenter.getScene() == null ||
                        !mPresenter.getScene().getName().equals(String.valueOf(s))) {
                    isEdited = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Any change of the checked state sets the flag, including one made by setChecked in
        // showSceneDetail. That is why the loaders reset isEdited afterwards.
        switchEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isEdited = true;
            }
        });
        vgManual.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // After confirmation the row is hidden and the presenter's manual flag is cleared.
                // A cancel leaves everything as it was.
                showTipDialog("是否删除该选项?", true, new TipDialog.TipClickCallBack() {

                    @Override
                    public void onConfirm() {
                        vgManual.setVisibility(View.GONE);
                        isEdited = true;
                        mPresenter.setIsManual(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                return false;
            }
        });
    }

    @Override
    public void addActionItemUI(SceneAction sceneAction) {
        // The argument is not read. The row comes from the presenter's action list, so this method
        // only refreshes that adapter and its footer.
        notifyRvActionAdapter();
    }

    @Override
    public void showIsAddManual() {
        // On confirm the presenter is marked manual and a marker entry with isManual set goes in
        // at index 0 of mIfAllDataList, so it leads the if list.
        showTipDialog("无触发条件,是否添加允许手动触发？", new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                //1.添加已选item
                mPresenter.setIsManual(true);
                SceneIfAllData sceneIfAllData = new SceneIfAllData();
                sceneIfAllData.isManual = true;
                //2.添加条件如：手动触发
                mPresenter.mIfAllDataList.add(0, sceneIfAllData);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void showSceneDetail(boolean isEnable,
                                String sceneName,
                                int sceneIconCode, boolean isManual, final List<SceneSchedule> sceneScheduleList, final List<SceneEvent> sceneEventList, List<ExpData> ifExpDatas, List<ExpData> andExpData, List<SceneAction> sceneActionList) {
        // Order of work: icon, scroll to top, switch, then name. After that the inflated rows in
        // vgIf and vgAnd are cleared and rebuilt.
        showSceneIcon(sceneIconCode);
//滚动到顶部
        scrollView.scrollTo(0, 0);
        switchEnable.setChecked(isEnable);
        edtSceneName.setText(sceneName);
        // Puts the cursor after the last character of the name.
        edtSceneName.setSelection(sceneName.length());
        // Clearing first keeps a repeated call from duplicating rows.
        vgIf.removeAllViews();
        vgAnd.removeAllViews();
        if (sceneScheduleList != null) {
            // addScheduleItemUI inserts at index 0, so schedules end up above events and
            // conditions, in reverse order. For schedules A then B, vgIf shows B, A, and then the
            // events.
            for (SceneSchedule sceneSchedule : sceneScheduleList) {
                addScheduleItemUI(sceneSchedule);
            }
        }
        if (sceneEventList != null) {
            for (SceneEvent sceneEvent : sceneEventList) {
                addEventItemUI(sceneEvent);
            }
        }
        if (ifExpDatas != null) {
            for (ExpData expData : ifExpDatas) {
                addIfDeviceConditionItemUI(expData);
            }
        }
        if (andExpData != null) {
            for (ExpData expData : andExpData) {
                addAndConditionItemUI(expData);
            }
        }
        if (sceneActionList != null) {
            for (SceneAction sceneAction : sceneActionList) {
                // addActionItemUI only refreshes the adapter, so this loop triggers one refresh
                // for each action whose type is 1 or 2.
                if (sceneAction.getType() == 1
                        || sceneAction.getType() == 2) {
                    addActionItemUI(sceneAction);
                }
            }
        }
        // A final refresh ensures the if footer matches the list even when every list passed in is
        // null.
        notifyRvIfAdapter();
    }

    @Override
    public void showSceneIcon(int sceneIconCode) {
        imvSceneIcon.setImageResource(SceneIconUtil.getSceneIconSrc(sceneIconCode, null));
    }

    @Override
    public void showSceneName(String sceneName) {
        edtSceneName.setText(sceneName);
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected SceneDetailPresenter createPresenter() {
        return new SceneDetailPresenter();
    }

    /**
     * 返回前检查是否保存
     *
     * @param checkSaveCallBack 检查保存跳转回调
     */
    public void checkSave(final CheckSaveCallBack checkSaveCallBack) {
        // With no edits the caller is told onCancelSave straight away and no dialog appears.
        // Otherwise the user chooses between saving and leaving unsaved.
        if (isEdited) {
            showTipDialog("场景未保存，是否进行保存？", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    // The loading dialog is stopped in both save outcomes before the caller's
                    // callback runs.
                    LoadingUtil.showLoadingDialog(getContext());
                    save(new SceneDetailPresenter.SaveCallBack() {
                        @Override
                        public void onSaveSuccess() {
                            LoadingUtil.stopLoadingDialog();
                            // The default EventBus gets an EventData with code 5 and no payload
                            // after every successful save, both here and in the save button path.
                            EventBus.getDefault().post(new EventData<>(5, null));
                            if (checkSaveCallBack != null) {
                                checkSaveCallBack.onSaved();
                            }
                        }

                        @Override
                        public void onSaveFail(String errorMsg) {
                            LoadingUtil.stopLoadingDialog();
                            if (checkSaveCallBack != null) {
                                checkSaveCallBack.onSaveFail(errorMsg);
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Declining to save reports onCancelSave, the same outcome as having nothing
                    // to save, so the caller simply leaves.
                    if (checkSaveCallBack != null) {
                        checkSaveCallBack.onCancelSave();
                    }
                }
            });
        } else {
            if (checkSaveCallBack != null) {
                checkSaveCallBack.onCancelSave();
            }
        }
    }

    /**
     * 关闭界面
     */
    @Override
    public void finish() {
        pop();
    }

    @Override
    public void setEdited() {
        isEdited = true;
    }

    @Override
    public void removeAllCondition() {
        // Only the inflated rows in vgIf and vgAnd are removed here. The presenter's lists and the
        // adapters are not touched.
        vgIf.removeAllViews();
        vgAnd.removeAllViews();
    }

    /**
     * 获取定时时间描述
     *
     * @param sceneSchedule 定时对象
     * @return 定时时间描述
     */
    private String getTimerString(SceneSchedule sceneSchedule) {
        // The time value is followed directly by the week text with no separator.
        StringBuilder sb = new StringBuilder();
        sb.append(sceneSchedule.getTime());
        int[] week = sceneSchedule.getWeek();
        sb.append(getWeekString(week));
        return sb.toString();
    }

    private String getWeekString(int[] week) {
        StringBuilder sb = new StringBuilder();
        // The order of checks matters. Null or empty gives the no-repeat label. Any 7-entry array
        // gives the every-day label whatever its values. Only [1,2,3,4,5], in that exact order,
        // gives the Monday-to-Friday label.
        if (week == null || week.length == 0) {
            sb.append("不重复");
        } else if (week.length == 7) {
            sb.append("每天");
        } else if (week.length == 5
                && week[0] == 1
                && week[1] == 2
                && week[2] == 3
                && week[3] == 4
                && week[4] == 5) {
            sb.append("周一 至 周五");
        } else {
            // Otherwise each value from 1 (Monday) to 7 (Sunday) adds its label and a trailing
            // space, and any other value adds nothing. For example, [6,7] gives the Saturday and
            // Sunday labels with a trailing space, and [5,4,3,2,1] is listed day by day because
            // its order fails the weekday check.
            for (int w : week) {
                switch (w) {
                    case 1:
                        sb.append("周一 ");
                        break;
                    case 2:
                        sb.append("周二 ");
                        break;
                    case 3:
                        sb.append("周三 ");
                        break;
                    case 4:
                        sb.append("周四 ");
                        break;
                    case 5:
                        sb.append("周五 ");
                        break;
                    case 6:
                        sb.append("周六 ");
                        break;
                    case 7:
                        sb.append("周日 ");
                        break;
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void addScheduleItemUI(final SceneSchedule sceneSchedule) {
        // The row is inflated against vgIf without attaching, so its layout params come from vgIf.
        // It is then inserted at index 0 so schedules lead the trigger list.
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_triggeritem, vgIf, false);
        TextView tvDeviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        TextView tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
        ImageView imvDeviceIcon = (ImageView) itemView.findViewById(R.id.imvDeviceIcon);
        imvDeviceIcon.setImageResource(R.drawable.ic_useful_time);
        tvDeviceName.setText("执行时间");
        tvDescription.setText(getTimerString(sceneSchedule));
        // The tag keeps the schedule object on its row.
        itemView.setTag(sceneSchedule);
        vgIf.addView(itemView, 0);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTipDialog("是否删除该选项?", true, new TipDialog.TipClickCallBack() {

                    @Override
                    public void onConfirm() {
                        // On confirm the row is removed and the schedule is dropped from the
                        // presenter, so the view and the data stay in step.
                        vgIf.removeView(itemView);
                        mPresenter.removeSchedule(sceneSchedule);
                        isEdited = true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                return false;
            }
        });
        // Refreshes the if adapter's footer state, although this row lives in vgIf and not in the
        // adapter.
        notifyRvIfAdapter();
    }

    @Override
    public void addEventItemUI(final SceneEvent sceneEvent) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_triggeritem, vgIf, false);
        TextView tvDeviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        TextView tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
        ImageView imvDeviceIcon = (ImageView) itemView.findViewById(R.id.imvDeviceIcon);
        List<Device> deviceList = mPresenter.getDeviceList();
        // Ids are compared as Long values. With no match the row keeps the layout's default texts
        // and icon. If several devices match, the last one wins.
        for (Device device : deviceList) {
            if (Long.valueOf(device.getId()).equals(Long.valueOf(sceneEvent.getId()))) {
                tvDeviceName.setText(device.getDevName());
                tvDescription.setText(appendDeviceEventDescription(device, sceneEvent.getName()));
                imvDeviceIcon.setImageResource(
                        ImageSrcUtil.matchDeviceIconSrc(device.getClassify(), device.getDevType())
                );
            }
        }
        itemView.setTag(sceneEvent);
        // Events are appended at the end, after any schedules inserted at index 0.
        vgIf.addView(itemView);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTipDialog("是否删除该选项?", true, new TipDialog.TipClickCallBack() {

                    @Override
                    public void onConfirm() {
                        // Confirming removes the row and the event from the presenter and marks
                        // the scene edited.
                        vgIf.removeView(itemView);
                        mPresenter.removeEvent(sceneEvent);
                        isEdited = true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                return false;
            }
        });
        notifyRvIfAdapter();
    }

    @Override
    public void addIfDeviceConditionItemUI(final ExpData expData) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_triggeritem, vgIf, false);
        TextView tvDeviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        TextView tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
        TextView tvRoomName = (TextView) itemView.findViewById(R.id.tvRoomName);
        ImageView imvDeviceIcon = (ImageView) itemView.findViewById(R.id.imvDeviceIcon);
        // Name, icon, room and description are filled only when the condition has a property and
        // its device is found. Otherwise the row shows the layout defaults.
        if (expData.getProperty() != null) {
            List<Device> deviceList = mPresenter.getDeviceList();
            for (Device device : deviceList) {
                if (Long.valueOf(device.getId()).equals(Long.valueOf(expData.getId()))) {
                    tvDeviceName.setText(device.getDevName());
                    imvDeviceIcon.setImageResource(
                            ImageSrcUtil.matchDeviceIconSrc(device.getClassify(), device.getDevType())
                    );
                    Room deviceRoom = mPresenter.getDeviceRoom(device);
                    // The room text is set only when the presenter finds the device's room.
                    if (deviceRoom != null) {
                        tvRoomName.setText(deviceRoom.getRoomName());
                    }
                    // The presenter builds the description from the device, operator, property and
                    // the value's string form.
                    tvDescription.setText(mPresenter.appendDeviceDescription(device, expData.getOperator(), expData.getProperty(),
                            expData.getValue().toString()));
                }


            }
        }
        itemView.setTag(expData);
        vgIf.addView(itemView);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTipDialog("是否删除该选项?", true, new TipDialog.TipClickCallBack() {

                    @Override
                    public void onConfirm() {
                        // Confirming removes the row and the condition from the presenter's if
                        // conditions and marks the scene edited.
                        vgIf.removeView(itemView);
                        mPresenter.removeIfCondition(expData);
                        isEdited = true;

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                return false;
            }
        });
        notifyRvIfAdapter();
    }

    /**
     * Returns the trigger label plus the display name of the first event of the device whose name
     * equals eventName. It returns an empty string when the device has no events or none match.
     */
    private String appendDeviceEventDescription(Device device, String eventName) {
        StringBuilder sb = new StringBuilder();
        List<DeviceEvent> events = device.getEvents();
        if (events != null) {
            for (DeviceEvent event : events) {
                if (event.getName().equals(eventName)) {
                    sb.append("触发 ");
                    sb.append(DisplayUtil.getDisplayName(event.getDisplay()));
                    break;
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void addAndConditionItemUI(final ExpData expData) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_triggeritem, vgAnd, false);
        TextView tvDeviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        TextView tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
        TextView tvRoomName = (TextView) itemView.findViewById(R.id.tvRoomName);
        ImageView imvDeviceIcon = (ImageView) itemView.findViewById(R.id.imvDeviceIcon);
        // A condition with a property describes a device, like the if rows above. One without a
        // property is a time range: beginTime, the "to" string and endTime, with the room hidden,
        // the week text and the clock icon.
        if (expData.getProperty() != null) {
            List<Device> deviceList = mPresenter.getDeviceList();
            for (Device device : deviceList) {
                if (Long.valueOf(device.getId()).equals(Long.valueOf(expData.getId()))) {
                    tvDeviceName.setText(device.getDevName());
                    imvDeviceIcon.setImageResource(
                            ImageSrcUtil.matchDeviceIconSrc(device.getClassify(), device.getDevType())
                    );
                    Room deviceRoom = mPresenter.getDeviceRoom(device);
                    if (deviceRoom != null) {
                        tvRoomName.setText(deviceRoom.getRoomName());
                    }
                    tvDescription.setText(mPresenter.appendDeviceDescription(device, expData.getOperator(), expData.getProperty(),
                            expData.getValue().toString()));
                }

            }
        } else {
            tvDeviceName.setText(expData.getBeginTime() + " " + getString(R.string.to) + " " + expData.getEndTime());
            tvRoomName.setVisibility(View.GONE);
            tvDescription.setText(getWeekString(expData.getWeek()));
            imvDeviceIcon.setImageResource(R.drawable.ic_useful_time);
        }
        itemView.setTag(expData);
        // And conditions go into vgAnd in the order they arrive.
        vgAnd.addView(itemView);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTipDialog("是否删除该选项?", true, new TipDialog.TipClickCallBack() {

                    @Override
                    public void onConfirm() {
                        // Confirming removes the row and the condition from the presenter's and
                        // conditions and marks the scene edited.
                        vgAnd.removeView(itemView);
                        mPresenter.removeAndCondition(expData);
                        isEdited = true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                return false;
            }
        });
        // Refreshes the and adapter so its clear footer matches its list.
        notifyRvAndAdapter();
    }

    /**
     * 保存
     */
    private void save(final SceneDetailPresenter.SaveCallBack callBack) {
        // The name and switch are read from the widgets at save time, so the latest edits are
        // saved even if the presenter never saw them.
        String sceneName = edtSceneName.getText().toString();
        boolean isEnable = switchEnable.isChecked();
        mPresenter.save(sceneName, isEnable, callBack);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBar.getLeftBtn().getId()) {
            // The back button closes the page after a save or a declined save. On a failed save it
            // stays open and shows the error.
            checkSave(new CheckSaveCallBack() {
                @Override
                public void onSaved() {
                    showShort("保存成功");
                    pop();
                }

                @Override
                public void onCancelSave() {
                    pop();
                }

                @Override
                public void onSaveFail(String errorMsg) {
                    showShort(errorMsg);
                }
            });
        } else if (id == R.id.tvSave) {
            // The save button saves without asking, whatever isEdited holds.
            LoadingUtil.showLoadingDialog(getContext());
            save(new SceneDetailPresenter.SaveCallBack() {
                @Override
                public void onSaveSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    EventBus.getDefault().post(new EventData<>(5, null));
                    showShort("保存成功");
                    pop();
                }

                @Override
                public void onSaveFail(String errorMsg) {
                    LoadingUtil.stopLoadingDialog();
                    showShort(errorMsg);
                }
            });
        } else if (id == R.id.vg_addTrigger) {
            // The picker pages open 200 ms later with launch mode 2, after the keyboard is hidden.
            // Each picker gets the presenter's rooms and devices, and the action picker also gets
            // the current scene and the scene list.
            startFragmentDelayAndHideKeyBoard(
                    SelectIfConditionTypeFragment.newInstance(
                            mPresenter.getRoomList(),
                            mPresenter.getDeviceList()), 2);
        } else if (id == R.id.vg_addConditions) {
            startFragmentDelayAndHideKeyBoard(
                    SelectAndConditionTypeFragment.newInstance(
                            mPresenter.getRoomList(),
                            mPresenter.getDeviceList()), 2);
        } else if (id == R.id.vg_addAction) {
            startFragmentDelayAndHideKeyBoard(
                    SelectSceneActionTypeFragment.newInstance(
                            mPresenter.getScene(),
                            mPresenter.getSceneList(),
                            mPresenter.getRoomList(),
                            mPresenter.getDeviceList()), 2);
        } else if (id == R.id.vgSceneIcon) {
            // 点击场景图标不做处理
        } else if (id == R.id.lv_clearIf) {
            showTipDialog("是否清空如果条件?", true, new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    // Schedules are passed to the presenter before the list is cleared, because
                    // clearing first would leave nothing to loop over. Other if entries leave only
                    // through the adapter's list being cleared.
                    for (SceneIfAllData ifAllData : rvIfAdapter.getData()) {
                        if (ifAllData.schedule != null) {
                            mPresenter.removeSchedule(ifAllData.schedule);
                        }
                    }
                    rvIfAdapter.getData().clear();
                    isEdited = true;
                    rvIfAdapter.notifyDataSetChanged();
                    rvIfAdapter.removeAllFooterView();
                    // Clearing the if list also turns off manual triggering in the presenter.
                    mPresenter.setIsManual(false);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (id == R.id.lv_clearAnd) {
            showTipDialog("是否清空并且条件?", true, new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    // The clear is applied to the adapter's own list. The footer is removed
                    // because the list is now empty.
                    rvAndAdapter.getData().clear();
                    isEdited = true;
                    rvAndAdapter.notifyDataSetChanged();
                    rvAndAdapter.removeAllFooterView();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (id == R.id.lv_clearAction) {
            showTipDialog("是否清空所有动作?", true, new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    // Actions are cleared the same way, through the adapter's list, and then the
                    // footer is removed.
                    rvActionAdapter.getData().clear();
                    isEdited = true;
                    rvActionAdapter.notifyDataSetChanged();
                    rvActionAdapter.removeAllFooterView();
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }

    /**
     * hideSoftInput runs at once, while start runs 200 ms later, so the keyboard has closed before
     * the next page animates in. The Runnable calls start only if this fragment is still alive
     * after those 200 ms.
     */
    private void startFragmentDelayAndHideKeyBoard(final ISupportFragment toFragment, final int launchMode) {
        AppGlobal.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    start(toFragment, launchMode);
                }
            }
        }, 200);
        InputMethodUtil.hideSoftInput(getContext(), edtSceneName);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A chosen icon is forwarded to the presenter and counts as an edit.
        if (requestCode == REQUEST_CODE_ICON
                && resultCode == RESULT_OK
                && data != null) {
            // A Bundle without "sceneIconType" yields 0, the same icon code onBindView selects by
            // default.
            int iconCode = data.getInt("sceneIconType");
            mPresenter.selectedSceneIcon(iconCode);
            isEdited = true;
        }
    }

    /**
     * checkSave reports through one of these methods: onSaved after a successful save, onSaveFail
     * with the error message, or onCancelSave when nothing was edited or the user declined to
     * save.
     */
    public interface CheckSaveCallBack {
        void onSaved();

        void onCancelSave();

        void onSaveFail(String errorMsg);
    }
}
