/*
 * Binds V1 area SDK scenes into NameRowAdapter, using each scene's name as the row text.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import android.content.Context;

import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.smarthome.page.machinemanage.roommanage.NameRowAdapter;

import java.util.List;

/**
 * The V1 scene rows; a click opens the scene's linkage page.
 */
public class SceneManageAdapter extends NameRowAdapter<Scene> {
    private final ISceneManage SCENE_MANAGE;

    public SceneManageAdapter(Context context, ISceneManage listPage, List<Scene> list) {
        super(context, list);
        SCENE_MANAGE = listPage;
    }

    @Override
    protected String nameOf(Scene item) {
        return item.getName();
    }

    @Override
    protected void onRowClick(Scene item, int position) {
        // Opening the scene is left to the page; this only passes on the scene and its bind-time
        // index.
        SCENE_MANAGE.editScene(item, position);
    }
}
