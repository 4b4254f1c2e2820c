/*
 * Adapter for the scene buttons on the main page. Each row shows a scene's name. A current scene
 * gets a filled theme-colored background with white text; other scenes get the dialog background
 * with theme-colored text. The icon is chosen by keywords in the name, and a tap hands the row
 * position to ISceneControl.controlScene.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.IotScene;
import com.brirolor.smarthome.page.devicecontrol.ISceneControl;

import java.util.List;

public class SceneAdapter extends LoadMoreRecycleAdapter<SceneAdapter.MHolder> {
    private final Context CONTEXT;
    private final List<IotScene> SCENE_LIST;
    private final ISceneControl SCENE_CONTROL;

    public SceneAdapter(Context context, ISceneControl iSceneControl, List<IotScene> sceneList) {
        super(sceneList, false);

        CONTEXT = context;
        SCENE_LIST = sceneList;
        this.SCENE_CONTROL = iSceneControl;
    }

    @Override
    public MHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_scene, parent, false);
        return new MHolder(view);
    }

    @Override
    public void onBindMViewHolder(MHolder holder, int position) {
        IotScene scene = SCENE_LIST.get(position);
        initViews(holder, scene);
        initListeners(holder, scene, position);
    }

    private void initViews(MHolder holder, IotScene scene) {
        String sceneName = scene.getName();

        holder.tvName.setText(sceneName);
        // Each branch sets both the background and the text color, so a recycled row never keeps
        // half of the other state.
        if (scene.isCurrent()) {
            holder.vg_item.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.shape_corners_themecolor_bg));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.themeColor));
            holder.vg_item.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.shape_dialog_bg));
        }

        // Keywords are matched as substrings in a fixed order, and the first match wins: a name
        // containing both 回家 and 撤防 gets the 回家 icon. Each branch returns early so the custom icon
        // below is not applied.
        if (sceneName.contains("回家")) {
            if (scene.isCurrent()) {
                holder.imvIcon.setImageResource(R.drawable.ic_home_pre);
            } else {
                holder.imvIcon.setImageResource(R.drawable.ic_home_nor);
            }

            return;
        } else if (sceneName.contains("离家")) {
            if (scene.isCurrent()) {
                holder.imvIcon.setImageResource(R.drawable.ic_out_home_pre);
            } else {
                holder.imvIcon.setImageResource(R.drawable.ic_out_home_nor);
            }

            return;
        } else if (sceneName.contains("布防")) {
            if (scene.isCurrent()) {
                holder.imvIcon.setImageResource(R.drawable.ic_bufang_pre);
            } else {
                holder.imvIcon.setImageResource(R.drawable.ic_bufang_nor);
            }

            return;
        } else if (sceneName.contains("撤防")) {
            if (scene.isCurrent()) {
                holder.imvIcon.setImageResource(R.drawable.ic_chefang_pre);
            } else {
                holder.imvIcon.setImageResource(R.drawable.ic_chefang_nor);
            }

            return;
        }

        // Names that contain none of the four keywords fall through to the custom icon. It also
        // comes in a current and a normal variant.
        if (scene.isCurrent()) {
            holder.imvIcon.setImageResource(R.drawable.ic_custom_pre);
        } else {
            holder.imvIcon.setImageResource(R.drawable.ic_custom_nor);
        }
    }

    private void initListeners(MHolder holder, final IotScene scene, final int position) {
        holder.vg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed to controlScene; the scene parameter is not used by
                // this listener.
                SCENE_CONTROL.controlScene(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // All rows share a single view type.
        return 1;
    }

    class MHolder extends RecyclerView.ViewHolder {
        View vg_item;
        ImageView imvIcon;
        TextView tvName;

        MHolder(View itemView) {
            super(itemView);

            vg_item = itemView.findViewById(R.id.vg_item);
            imvIcon = itemView.findViewById(R.id.imvIcon);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
