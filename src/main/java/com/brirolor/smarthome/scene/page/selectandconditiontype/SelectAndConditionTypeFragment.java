/*
 * Shows three labelled time spans. Picking one builds an ExpData from the matching begin and end
 * times with all seven weekdays set. The ExpData goes back to SceneDetailFragment, started in
 * SINGLETASK mode. newInstance stores the room and device lists as Serializable arguments.
 */
package com.brirolor.smarthome.scene.page.selectandconditiontype;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.scene.ExpData;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.SceneDetailFragment;
import com.brirolor.smarthomeglobal.base.BaseToolbarFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Picks the time span within which a V2 scene may run: all day, by day or by night, every day.
 */
public class SelectAndConditionTypeFragment extends BaseToolbarFragment {
    private static final String[] TYPES = {"全天", "白天", "夜间"};
    /**
     * Indexed in parallel with TYPES, so both arrays must keep the same length and order; the
     * night span runs from 18:00 to 06:00 across midnight, so its end comes before its begin.
     */
    private static final String[][] SPANS = {{"00:00", "23:59"}, {"06:00", "18:00"}, {"18:00", "06:00"}};

    public static SelectAndConditionTypeFragment newInstance(List<Room> roomList, List<Device> deviceList) {
        Bundle args = new Bundle();
        // As with the room list, the cast needs a Serializable list implementation or fails with
        // ClassCastException.
        args.putSerializable("roomList", (Serializable) roomList);
        args.putSerializable("deviceList", (Serializable) deviceList);
        SelectAndConditionTypeFragment fragment = new SelectAndConditionTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_select_type;
    }

    @Override
    protected String setTitle() {
        return "选择有效时间";
    }

    @Override
    protected void onBindViews(Bundle savedInstanceState, View content) {
        ListView lvType = (ListView) findView(R.id.lv_type);
        lvType.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, TYPES));
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExpData expData = new ExpData();
                // position indexes SPANS directly; for example, tapping the second row gives 06:00
                // to 18:00.
                expData.setBeginTime(SPANS[position][0]);
                expData.setEndTime(SPANS[position][1]);
                // Days 1 through 7 are all set, so the span applies every day of the week.
                expData.setWeek(new int[]{1, 2, 3, 4, 5, 6, 7});
                start(SceneDetailFragment.newInstanceToAddAndCondition(expData), SINGLETASK);
            }
        });
    }
}
