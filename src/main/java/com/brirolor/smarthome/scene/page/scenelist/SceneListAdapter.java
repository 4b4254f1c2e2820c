/*
 * Binds V2 scenes to rows that show an icon, a name and a run button. A click on a row opens the
 * scene, a long press asks for deletion and the run button runs it, each through ISceneList. The
 * adapter also implements IOperationData. A move first swaps the two scenes in its own list and is
 * then passed on to a second IOperationData listener. Swipe and end-of-gesture events go straight
 * to that listener without touching the list.
 */
package com.brirolor.smarthome.scene.page.scenelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.code.ui.recycler.IOperationData;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.util.SceneIconUtil;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the V2 scene list: a click opens a scene, a long click deletes it and its run button
 * runs it. It moves its rows on a drag and hands swipes and gesture ends to the page.
 */
public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.MHolder> implements IOperationData {
    private final Context CONTEXT;
    private final List<Scene> SCENE_LIST;
    private final ISceneList SCENE_PAGE;
    private final IOperationData LISTENER;

    class MHolder extends RecyclerView.ViewHolder {
        ImageView imvIcon;
        TextView tvName;
        TextView tvExecute;

        MHolder(View itemView) {
            super(itemView);
            imvIcon = (ImageView) itemView.findViewById(R.id.imvIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvExecute = (TextView) itemView.findViewById(R.id.tvExecute);
        }
    }

    public SceneListAdapter(Context context, List<Scene> sceneList, ISceneList scenePage, IOperationData listener) {
        CONTEXT = context;
        SCENE_LIST = sceneList;
        SCENE_PAGE = scenePage;
        LISTENER = listener;
    }

    @Override
    public MHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MHolder(LayoutInflater.from(CONTEXT).inflate(R.layout.item_scene_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MHolder holder, int position) {
        final Scene scene = SCENE_LIST.get(position);
        // The icon is chosen from the scene's icon type alone, with null as the second argument.
        holder.imvIcon.setImageResource(SceneIconUtil.getSceneIconSrc(scene.getSceneIconType(), null));
        holder.tvName.setText(scene.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCENE_PAGE.onSelectedScene(scene);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SCENE_PAGE.onLongSelectedScene(scene);
                // Returning true consumes the long press, so the plain click does not also fire.
                return true;
            }
        });
        holder.tvExecute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCENE_PAGE.onExecuteScene(scene);
            }
        });
    }

    @Override
    public int getItemCount() {
        return SCENE_LIST.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The swap happens before the listener is told, so the listener sees the list already
        // reordered; for example, moving 1 to 2 on [A, B, C] leaves [A, C, B].
        Collections.swap(SCENE_LIST, fromPosition, toPosition);
        LISTENER.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void itemMoveOver() {
        LISTENER.itemMoveOver();
    }

    @Override
    public void onItemSwipe(int position) {
        // The list is not changed on a swipe; removing the scene, if wanted, is left to the
        // listener.
        LISTENER.onItemSwipe(position);
    }

    @Override
    public void itemSwipeOver() {
        LISTENER.itemSwipeOver();
    }
}
