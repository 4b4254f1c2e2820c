/*
 * Receives the adapter position of an item that was swiped away.
 */
package com.brirolor.smarthome.scene.page.scenedetail.scenedetailactionrv.callback;

public interface SwipeCallback {
    void onSwiped(int position);
}
