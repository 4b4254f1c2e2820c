package com.brirolor.smarthome.scene.util;

import com.brirolor.smarthome.scene.R;

/**
 * The picture of a V2 scene's icon code (Scene.sceneIconType).
 */
public class SceneIconUtil {
    private static final int[] SCENE_ICONS = {
            R.drawable.ic_custom_nor, R.drawable.ic_home_nor, R.drawable.ic_out_home_nor,
            R.drawable.ic_bufang_nor, R.drawable.ic_chefang_nor
    };

    /**
     * @param icons the pictures to pick from by code, or null for the scene pictures
     */
    public static int getSceneIconSrc(int sceneIconType, int[] icons) {
        int[] src = icons == null ? SCENE_ICONS : icons;
        return sceneIconType >= 0 && sceneIconType < src.length ? src[sceneIconType] : src[0];
    }
}
