/*
 * Lists one room's remotes. newInstance copies the given list into the arguments, onCreate
 * restores it into remoteList, and onBindView hands that same list object to the adapter.
 * refreshData later refills the list in place and notifies the adapter. A row's pick comes back
 * through IInfraredListPage and is posted on the EventBus as EventData with code 4.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One room's infrared remotes. Picking one posts event 4 with the remote, on which
 * InfraredManagerFragment opens its learn page.
 */
public class InfraredListPageFragment extends BaseFragment implements IInfraredListPage {
    private final List<Remote> remoteList = new ArrayList<>();
    private InfraredListAdapter mAdapter;

    public static InfraredListPageFragment newInstance(List<Remote> remoteList) {
        Bundle args = new Bundle();
        // A new ArrayList is stored, so later changes to the caller's list do not reach the
        // arguments, and the stored value is Serializable as Bundle requires.
        args.putSerializable("remoteList", new ArrayList<>(remoteList));
        InfraredListPageFragment fragment = new InfraredListPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built other than through newInstance, the
        // list simply stays empty.
        Serializable list = getArguments() == null ? null : getArguments().getSerializable("remoteList");
        // Filled only while empty, so remotes that refreshData put in before onCreate are neither
        // overwritten nor duplicated. The unchecked cast relies on newInstance having stored a
        // list of Remote.
        if (list != null && remoteList.isEmpty())
            remoteList.addAll((List<Remote>) list);
    }

    public void refreshData(List<Remote> remotes) {
        // The adapter holds this same list, so it is refilled in place.
        remoteList.clear();
        remoteList.addAll(remotes);
        // Before onBindView there is no adapter yet; the refilled list is still shown once the
        // adapter is created from it.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        RecyclerView rcv = (RecyclerView) findView(R.id.rcv_deviceList);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new InfraredListAdapter(getContext(), this, remoteList);
        rcv.setAdapter(mAdapter);
    }

    @Override
    public void selectRemote(Remote remote, int position) {
        // Only the remote goes into the event; the position is not posted.
        EventBus.getDefault().post(new EventData<>(4, remote));
    }
}
