/*
 * Lets the user pick which other scene a new scene action should run. The arguments carry the
 * edited scene and the gateway's scene list. onBindViews filters that list into the targets field
 * and into a matching name list shown by a ListView. A tap builds a type-1 SceneAction holding the
 * tapped scene's id and opens SceneDetailFragment with it.
 */
package com.brirolor.smarthome.scene.page.selectsceneactiontype;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.scene.SceneAction;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.SceneDetailFragment;
import com.brirolor.smarthomeglobal.base.BaseToolbarFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks what a V2 scene does: run another of the gateway's scenes (action type 1). The scene being
 * edited is left out of the list.
 */
public class SelectSceneActionTypeFragment extends BaseToolbarFragment {
    /**
     * Scenes shown in the list, in the same order as the adapter's names, so a tapped row's
     * position indexes straight into it; filled in onBindViews.
     */
    private final List<Scene> targets = new ArrayList<>();

    /**
     * The lists are cast to Serializable, so callers must pass a serializable list class such as
     * ArrayList or the cast throws.
     */
    public static SelectSceneActionTypeFragment newInstance(Scene scene, List<Scene> sceneList, List<Room> roomList, List<Device> deviceList) {
        Bundle args = new Bundle();
        args.putSerializable("scene", scene);
        args.putSerializable("sceneList", (Serializable) sceneList);
        args.putSerializable("roomList", (Serializable) roomList);
        args.putSerializable("deviceList", (Serializable) deviceList);
        SelectSceneActionTypeFragment fragment = new SelectSceneActionTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_select_type;
    }

    @Override
    protected String setTitle() {
        return "选择执行动作";
    }

    @Override
    protected void onBindViews(Bundle savedInstanceState, View content) {
        Scene current = (Scene) getArguments().getSerializable("scene");
        List<Scene> sceneList = (List<Scene>) getArguments().getSerializable("sceneList");
        List<String> names = new ArrayList<>();
        // Cleared first so binding the view again does not append duplicates after the earlier
        // entries.
        targets.clear();
        if (sceneList != null) {
            for (Scene scene : sceneList) {
                // A null current scene keeps every scene; otherwise the scene with the same id is
                // dropped, e.g. editing scene 5 out of 3, 5 and 7 lists 3 and 7.
                if (current == null || scene.getId() != current.getId()) {
                    targets.add(scene);
                    names.add(scene.getName());
                }
            }
        }
        ListView lvType = (ListView) findView(R.id.lv_type);
        lvType.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, names));
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SceneAction sceneAction = new SceneAction();
                sceneAction.setType(1);
                // position matches targets because names and targets were filled in the same loop;
                // the target id is stored as a string.
                sceneAction.setTargetId(String.valueOf(targets.get(position).getId()));
                start(SceneDetailFragment.newInstanceToAddSceneAction(sceneAction), SINGLETASK);
            }
        });
    }
}
