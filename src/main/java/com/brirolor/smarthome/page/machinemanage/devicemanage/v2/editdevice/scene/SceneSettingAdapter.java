/*
 * Grid adapter that gives each scene-setting property a row labelled by its position and a spinner
 * listing the names from manualSceneList. Names are copied from that list in the same order, so a
 * spinner position indexes manualSceneList directly. The same indexing is used to preselect the
 * property's current value and to report a user choice back through ISceneSetting. refreshScene
 * rebuilds the names from the same list reference and redraws all rows.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.scene;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingAdapter extends LoadMoreRecycleAdapter<SceneSettingAdapter.MyViewHolder> {
    private final String TAG = getClass().getSimpleName();

    private final ISceneSetting iSceneSetting;
    private final List<DevAttribute> dataList;

    private final List<Scene> manualSceneList;

    /**
     * Parallel to manualSceneList: entry i is the name of scene i.
     */
    private List<String> mSceneNameList;

    public SceneSettingAdapter(ISceneSetting iSceneSetting, List<DevAttribute> dataList, List<Scene> manualSceneList) {
        super(dataList, false);
        this.iSceneSetting = iSceneSetting;
        this.dataList = dataList;
        this.manualSceneList = manualSceneList;

        // Names must exist before the first bind, because each row's spinner adapter wraps this
        // list.
        getSceneNameData();
    }

    private void getSceneNameData() {
        mSceneNameList = new ArrayList<>();
        for (int i = 0; i < manualSceneList.size(); i++) {
            Scene scene = manualSceneList.get(i);
            mSceneNameList.add(scene.getName());
        }
    }

    @Override
    public MyViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scene_setting, parent, false);
        return new MyViewHolder(itemView);
    }

    public void refreshScene() {
        // A new name list is built rather than the old one cleared, so rows pick up the new names
        // only when notifyDataSetChanged makes them rebind.
        getSceneNameData();
        notifyDataSetChanged();
    }

    @Override
    public void onBindMViewHolder(MyViewHolder holder, int position) {
        DevAttribute devAttribute = dataList.get(position);
        // Labels start at 1: row 0 shows 按键1, row 1 shows 按键2.
        holder.tvSceneSetting.setText("按键" + (position + 1));
        initSpinner(devAttribute, holder, position);
    }


    private void initSpinner(DevAttribute devAttribute, MyViewHolder holder, int position) {
        try {
            // A fresh adapter and listener are set on every bind, so a recycled holder reports for
            // the attribute it now shows, not the one it held before.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_spinner_dialog, R.id.tv_name, mSceneNameList);
            holder.spinnerSceneSetting.setAdapter(adapter);
            // If the property holds the id of manualSceneList[2], the spinner opens on index 2. An
            // unknown or null id opens on index 0.
            int sceneIndex = getScenePosition(DeviceUtil.getLongValue(devAttribute), manualSceneList);
            holder.spinnerSceneSetting.setSelection(sceneIndex);
            holder.spinnerSceneSetting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Log.d(TAG, "onItemSelected: ");
                    iSceneSetting.onSceneSettingSelected(devAttribute, manualSceneList.get(position).getId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (NumberFormatException e) {
            // Steps after the throwing one are skipped, so a row can end up with its spinner
            // adapter set but no preselection or listener.
            e.printStackTrace();
        }
    }

    private int getScenePosition(Long sceneId, List<Scene> sceneList) {
        // Falls back to 0 when the id is null, the list is null or no scene matches; otherwise the
        // first matching index wins.
        int index = 0;
        if (sceneId != null && sceneList != null) {
            for (int i = 0; i < sceneList.size(); i++) {
                Scene scene = sceneList.get(i);
                if (scene.getId() == sceneId)
                    return i;
            }
        }
        return index;
    }


    @Override
    public int getItemType(int pos) {
        // Every row uses the same single view type.
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSceneSetting;
        private final Spinner spinnerSceneSetting;

        MyViewHolder(View itemView) {
            super(itemView);
            tvSceneSetting = (TextView) itemView.findViewById(R.id.tvSceneSetting);
            spinnerSceneSetting = (Spinner) itemView.findViewById(R.id.spinnerSceneSetting);
        }
    }
}
