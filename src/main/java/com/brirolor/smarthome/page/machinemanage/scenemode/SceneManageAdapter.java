package com.brirolor.smarthome.page.machinemanage.scenemode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

/**
 * Adapter for the scene rows. A click on a row hands the scene and its index to the page through
 * ISceneManage.editScene.
 */
public class SceneManageAdapter extends LoadMoreRecycleAdapter<SceneManageAdapter.MHolder> {
    private final ISceneManage SCENE_MANAGE;
    private final List<Scene> SCENE_LIST;
    private final Context CONTEXT;

    class MHolder extends RecyclerView.ViewHolder {
        TextView tv_roomName;

        MHolder(View itemView) {
            super(itemView);
            tv_roomName = (TextView) itemView.findViewById(R.id.tv_roomName);
        }
    }

    public SceneManageAdapter(Context context, ISceneManage sceneManage, List<Scene> sceneList) {
        super(sceneList, false);
        CONTEXT = context;
        SCENE_LIST = sceneList;
        SCENE_MANAGE = sceneManage;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        return new MHolder(LayoutInflater.from(CONTEXT).inflate(R.layout.item_room_manage, parent, false));
    }

    @Override
    public void onBindMViewHolder(MHolder holder, final int position) {
        final Scene scene = SCENE_LIST.get(position);
        holder.tv_roomName.setText(scene.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCENE_MANAGE.editScene(scene, position);
            }
        });
    }
}
