/*
 * Shows the faces registered on one cat-eye device in a pull-to-refresh list, and leads to the
 * screens for adding and editing a face. onCreate reads the device from the fragment arguments,
 * and refresh builds a GET request from the device number. On success, the shared mCatEyeFaceList
 * is cleared and refilled in place, so the adapter, which holds that same list instance, shows the
 * new rows. The list loads on first bind with a loading indicator. It reloads without one on a
 * swipe, or when an EventBus event with action 14 arrives.
 */
package com.brirolor.smarthome.page.cateye.cateyefacelist;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultList3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFace;
import com.brirolor.smarthome.page.cateye.face.TakeFaceFragment;
import com.brirolor.smarthome.page.cateye.face.editface.EditFaceFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatEyeFaceListFragment extends SwipeBackBaseFragment implements View.OnClickListener,
        ICatEyeList, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl;
    private RecyclerView rcv;
    private ViewGroup vgNoFace;
    private CustomToolBar toolBal;
    private CatEyeFaceListAdapter mAdapter;

    /**
     * Created once and never reassigned, because the adapter keeps a reference to this instance;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    private List<CatEyeFace> mCatEyeFaceList = new ArrayList<>();
    /**
     * Set only in onCreate; refresh, onEdit and the add button all dereference it, so the fragment
     * must be created through newInstance with a non-null machine.
     */
    private Machine mCatEyeMachine;

    /**
     * Stores the device under the key catEyeMachine, the same key onCreate reads back; because it
     * lives in the arguments Bundle, it is available again when the fragment is recreated.
     */
    public static CatEyeFaceListFragment newInstance(Machine mCatEyeMachine) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("catEyeMachine", mCatEyeMachine);
        CatEyeFaceListFragment fragment = new CatEyeFaceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            mCatEyeMachine = (Machine) bundle.getSerializable("catEyeMachine");
        }

    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_face_list;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        initViews();
        initListeners();
        refresh(true);
    }

    /**
     * Receives events only because useEventBus returns true; MAIN thread mode lets refresh and its
     * callbacks touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        switch (eventData.eventAction) {
            // 人脸列表需要刷新
            case 14:
                refresh(false);
                break;
        }
    }

    private void initViews() {
        srl = (SwipeRefreshLayout) findView(R.id.srl);
        rcv = (RecyclerView) findView(R.id.rcv);
        vgNoFace = (ViewGroup) findView(R.id.vgNoFace);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CatEyeFaceListAdapter(mCatEyeFaceList, this);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(mAdapter);
    }

    private void initListeners() {
        srl.setOnRefreshListener(this);
        findView(R.id.btnAdd).setOnClickListener(this);
        toolBal.getLeftBtn().setOnClickListener(this);
    }

    /**
     * The loading flag only controls the blocking progress indicator; swipe and event refreshes
     * pass false because the SwipeRefreshLayout already shows its own spinner.
     */
    private void refresh(boolean loading) {
        String url = "/smarthome/api/catEye/face/" + mCatEyeMachine.getDeviceNum();
        RestClient restClient = RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(loading, getContext())
                .url(url)
                .callback(new ResultList3CallBack<CatEyeFace>(CatEyeFace.class) {
                    @Override
                    public void onSuccess(List<CatEyeFace> data) {
                        searchFaceListSuccess(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShort(msg);
                        // Stops the swipe spinner on failure as well, otherwise it would keep
                        // spinning after the error message.
                        srl.setRefreshing(false);
                    }
                })
                .build();
        restClient.get();
    }

    private void searchFaceListSuccess(List<CatEyeFace> data) {
        // On a null or empty result only the visibility changes, so the empty view replaces the
        // list; mCatEyeFaceList and the adapter are left as they were.
        if (data == null || data.size() == 0) {
            rcv.setVisibility(View.GONE);
            vgNoFace.setVisibility(View.VISIBLE);
        } else {
            rcv.setVisibility(View.VISIBLE);
            vgNoFace.setVisibility(View.GONE);
            mCatEyeFaceList.clear();
            mCatEyeFaceList.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // Runs on both branches, so the spinner always stops once a successful response is
        // handled.
        srl.setRefreshing(false);
    }

    @Override
    public void onEdit(int position) {
        // position indexes mCatEyeFaceList, which is the adapter's own backing list, so it refers
        // to the row the adapter reported.
        start(EditFaceFragment.newInstanceToEdit(mCatEyeMachine, mCatEyeFaceList.get(position)));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The toolbar's back button has no fixed resource id here, so its id is read from the
        // toolbar at click time.
        if (viewId == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (viewId == R.id.btnAdd) {
            // Both permissions are requested together, and the capture screen opens only when all
            // are granted; passing null as the face makes TakeFaceFragment go to the add flow
            // instead of the edit flow.
            checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , new PermissionBaseActivity.OnPermissionResultListener() {
                    @Override
                    public void onAllow() {
                        start(TakeFaceFragment.newInstance(mCatEyeMachine, null));
                    }

                    @Override
                    public void onReject() {

                    }
            });
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

}
