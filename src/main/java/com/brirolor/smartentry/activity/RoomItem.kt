/*
 * Shows one participant's video inside constraintLayout: set partp, call deal to start a canvas
 * for its display name and add that canvas's video view, and call reset to stop and remove it.
 */
package com.brirolor.smartentry.activity

import android.content.Context
import android.support.constraint.ConstraintLayout
import com.brirolor.ucloud.juphone.manage.JPCallManager
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.zenrimex.cloud.juphooncommon.helper.JCCommonUtils

/**
 * 房间里一个成员的画面：constraintLayout 放在 flPartp 中 rect 的位置，deal 显示 partp 的视频，reset 收起
 */
class RoomItem(context: Context) {
    val constraintLayout = ConstraintLayout(context)
    var partp: JCMediaChannelParticipant? = null
    var rect: JCCommonUtils.SubViewRect? = null
    private var canvas: JCMediaDeviceVideoCanvas? = null

    fun deal() {
        val p = partp ?: return
        // Repeated deal calls add nothing while a canvas exists, and with no partp deal does
        // nothing.
        if (canvas == null) {
            canvas = JPCallManager.getInstance().mMediaDevice.startVideo(p.displayName, 0)
            constraintLayout.addView(canvas!!.videoView, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
        }
    }

    fun reset() {
        canvas?.let {
            JPCallManager.getInstance().mMediaDevice.stopVideo(it)
            constraintLayout.removeView(it.videoView)
        }
        // Both are cleared, so the next deal starts fresh for whichever participant is assigned
        // next.
        canvas = null
        partp = null
    }
}
