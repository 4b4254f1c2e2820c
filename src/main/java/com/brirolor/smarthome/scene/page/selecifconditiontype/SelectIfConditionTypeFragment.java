/*
 * Lists two trigger types. Row 0 returns to SceneDetailFragment, set up to add a manual scene and
 * started in SINGLETASK mode. Any other row opens TimerTriggerFragment with 3. newInstance stores
 * the room and device lists as Serializable arguments.
 */
package com.brirolor.smarthome.scene.page.selecifconditiontype;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.SceneDetailFragment;
import com.brirolor.smarthome.scene.page.timertrigger.TimerTriggerFragment;
import com.brirolor.smarthomeglobal.base.BaseToolbarFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Picks what starts a V2 scene: by hand, which goes straight back to the scene, or at a time,
 * which opens the timer page (add type 3).
 */
public class SelectIfConditionTypeFragment extends BaseToolbarFragment {
    /**
     * Row labels; their order must match the position check in the click listener.
     */
    private static final String[] TYPES = {"手动执行", "定时"};

    public static SelectIfConditionTypeFragment newInstance(List<Room> roomList, List<Device> deviceList) {
        Bundle args = new Bundle();
        // The cast needs the lists to be Serializable implementations such as ArrayList; a list
        // that is not Serializable fails here with ClassCastException.
        args.putSerializable("roomList", (Serializable) roomList);
        args.putSerializable("deviceList", (Serializable) deviceList);
        SelectIfConditionTypeFragment fragment = new SelectIfConditionTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_select_type;
    }

    @Override
    protected String setTitle() {
        return "选择触发条件";
    }

    @Override
    protected void onBindViews(Bundle savedInstanceState, View content) {
        ListView lvType = (ListView) findView(R.id.lv_type);
        lvType.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, TYPES));
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the TYPES index, so 0 means manual and anything else means
                // timed.
                if (position == 0) {
                    start(SceneDetailFragment.newInstanceToAddManual(), SINGLETASK);
                } else {
                    // 3 is the add type the timer page receives; no launch mode is given here,
                    // unlike the manual branch.
                    start(TimerTriggerFragment.newInstance(3));
                }
            }
        });
    }
}
