/*
 * Lists the scenes of one machine, which is read from the fragment arguments. User actions go to
 * that machine through a V2 client looked up by its IP and port. onBindView wires views and
 * listeners, then loads the list. Each load refills mSceneList in place and then notifies the
 * adapter. Tapping a scene opens it for editing, and a long press or a swipe asks before deleting.
 * Executing runs a scene, and ending a drag sends the new order from another thread. Event actions
 * 5 and 9 from the event bus trigger a reload.
 */
package com.brirolor.smarthome.scene.page.scenelist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneSorted;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.ui.recycler.BaseCallBack;
import com.brirolor.code.ui.recycler.DragSwipeCallback;
import com.brirolor.code.ui.recycler.IOperationData;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.SceneDetailFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneListFragment extends BaseFragment implements ISceneList,
        SwipeRefreshLayout.OnRefreshListener,View.OnClickListener , IOperationData {

    private CustomToolBar toolBar;
    private RecyclerView rcv_scene;
    private MSwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter was given this exact list object, so it is never reassigned, only cleared and
     * refilled. It is locked whenever it is refilled or read for sorting, because the sort runs
     * off the main thread.
     */
    private List<Scene> mSceneList = new ArrayList<>();
    private SceneListAdapter mSceneAdapter;

    private Machine machine;
    /** 拖动辅助类 */
    private ItemTouchHelper mItemTouchHelper;
    private BaseCallBack mIDragCallback;

    /**
     * The machine is stored under the key "machine", and onBindView reads it back with that same
     * key.
     */
    public static SceneListFragment newInstance(Machine machine){
        Bundle bundle = new Bundle();
        bundle.putSerializable("machine",machine);
        SceneListFragment fragment = new SceneListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_scene_list;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        // Precondition: the fragment was built through newInstance, or getArguments returns null
        // and this line throws.
        machine = (Machine) getArguments().getSerializable("machine");
        initViews();
        initListeners();
        refresh(true);
    }

    private void initViews() {
        rcv_scene = findView(R.id.rcv_scene);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        toolBar = findView(R.id.toolBar);
        initSceneAdapter();
    }

    private void initSceneAdapter(){
        rcv_scene.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment is passed twice; it implements both ISceneList and IOperationData.
        mSceneAdapter = new SceneListAdapter(getContext(),mSceneList,this,this);
        rcv_scene.setAdapter(mSceneAdapter);

        //拖动辅助
        mIDragCallback = new DragSwipeCallback(mSceneAdapter,mSceneAdapter);
        mItemTouchHelper = new ItemTouchHelper(mIDragCallback);
        // Attaching to the view is what turns the callback's drag and swipe handling on.
        mItemTouchHelper.attachToRecyclerView(rcv_scene);
    }

    private void initListeners() {
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Pull-to-refresh passes false because the refresh layout already shows its own spinner. The
     * first load, and the reloads after delete or execute, pass true to show a modal loading
     * dialog.
     */
    private void refresh(boolean isShowLoading) {
        if(isShowLoading){
            LoadingUtil.showLoadingDialog(getContext());
        }
        //TODO 需要判断machine为空
        TcV2Manager.getInstance().getV2Client(machine.getIp(),machine.getPort())
                .searchScene(new OnSearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> scenes) {

                Log.d(TAG, "onSuccess: " + GsonUtil.getGson().toJson(scenes));
                // Once the fragment is no longer alive, the result is dropped and no view is
                // touched.
                if(!isAlive())return;
                LoadingUtil.stopLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                // The lock matches the one in requestSortScenes, so a sort cannot read a
                // half-cleared list.
                synchronized (mSceneList) {
                    mSceneList.clear();
                    mSceneList.addAll(scenes);
                }
                mSceneAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int i, String errorMsg) {

                Log.w(TAG, "searchScene onFail: " + errorMsg);
                // On failure the previous list stays on screen; only the indicators stop and a
                // toast is shown.
                LoadingUtil.stopLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                showShort("获取场景失败： "+errorMsg);
            }
        });
    }


    @Override
    public void onRefresh() {
        refresh(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar's left button pops this fragment, and the right button opens
        // SceneDetailFragment for a new scene.
        if(id == toolBar.getLeftBtn().getId()){//返回
            pop();
        }else if(id == toolBar.getRightBtn().getId()){//新建
            start(SceneDetailFragment.newInstanceToAddScene(machine));
        }
    }

    @Override
    public void onSelectedScene(Scene scene) {
        start(SceneDetailFragment.newInstanceToEditScene(scene,machine));
    }

    @Override
    public void onLongSelectedScene(final Scene scene) {
        showTipDialog("是否确定删除场景?", new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                // The second argument 2 is the same value onItemSwipe passes, and here it follows
                // a confirmed delete.
                TcV2Manager.getInstance()
                        .getV2Client(machine.getIp(),machine.getPort())
                        .editScene(scene,2, new OnControlCallBack() {
                    @Override
                    public void onSuccess() {
                        showShort("删除成功");
                        // After a delete succeeds the list is reloaded from the device, not edited
                        // locally.
                        refresh(true);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        showShort("删除失败:"+errorMsg);
                    }
                });

            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public void onExecuteScene(Scene scene) {
        TcV2Manager.getInstance().getV2Client(machine.getIp(),machine.getPort())
                .controlScene((int) scene.getId(),new OnControlCallBack() {
            @Override
            public void onSuccess() {
                showShort("控制成功");
                // After a scene runs, the list is reloaded with the loading dialog.
                refresh(true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                showShort("控制失败： "+errorMsg);
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The event is delivered on the main thread, so refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData event) {
        switch (event.getEventAction()) {
            case 5:
            case 9:
                // A hidden fragment still reloads, but without the loading dialog.
                refresh(isFragmentVisible());
                break;
        }
    }


    @Override
    public void itemSwipeOver() {
        mSceneAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSwipe(final int position) {
        // The scene is looked up at swipe time, so a reload while the dialog is open does not
        // change which scene is deleted.
        final Scene scene = mSceneList.get(position);
        // This method never removes the scene from mSceneList. Cancel and failure only call
        // notifyDataSetChanged, so the swiped-away row is drawn again from the unchanged list.
        showTipDialog("是否确定删除场景?", new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                TcV2Manager.getInstance()
                        .getV2Client(machine.getIp(),machine.getPort())
                        .editScene(scene,2, new OnControlCallBack() {
                            @Override
                            public void onSuccess() {
                                showShort("删除成功");
                                refresh(true);
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                showShort("删除失败:"+errorMsg);
                                mSceneAdapter.notifyDataSetChanged();
                            }
                        });

            }

            @Override
            public void onCancel() {
                //把item置回初始状态
                mSceneAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void itemMoveOver() {
        // The sort request is handed to GlobalThreadManager as a Runnable rather than run on the
        // calling thread.
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                requestSortScenes();
            }
        });
    }


    private void requestSortScenes(){

        // Each scene's sort value is its current index. For example, a list ordered [id 7, id 3]
        // after a drag sends {7, 0} and {3, 1). The order is taken from mSceneList as it stands
        // when the drag ends.
        List<SceneSorted> sceneSorteds = new ArrayList<>();
        synchronized (mSceneList) {
            for(int i=0;i<mSceneList.size();i++){
                Scene scene = mSceneList.get(i);
                SceneSorted sceneSorted = new SceneSorted();
                sceneSorted.setId(scene.getId());
                sceneSorted.setSort(i);
                sceneSorteds.add(sceneSorted);
            }
        }
        // The network call is made outside the lock, on the list copied above.
        TcV2Manager.getInstance().getV2Client(machine.getIp(),machine.getPort())
                .sortScenes(sceneSorteds, new OnControlCallBack() {
            // The result is only logged. The order on screen is not rolled back on failure.
            @Override
            public void onSuccess() {
                Log.d(TAG, "sortScenes success");

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.d(TAG, "sortScenes failed "+errorMsg);
            }
        });

    }

    /**
     * Nothing is sent per step of a drag; the order goes to the device once, from itemMoveOver.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }
}
