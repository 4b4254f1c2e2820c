/*
 * Runs an incoming video intercom call screen. At start it wakes and unlocks the device, rings and
 * vibrates, requests camera and audio permissions, and fills the presenter's call record from the
 * launch intent. Room events arrive over EventBus on the main thread. They close the screen,
 * re-lay out the participant video tiles, or refresh them and the network quality label. Button
 * handlers answer, unlock, toggle the speaker or stop the channel. onDestroy stops the alerts,
 * clears the presenter timeout and saves the record.
 */
package com.brirolor.smartentry.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.zenrimex.cloud.JCMediaChannelParticipant
import com.zenrimex.cloud.juphooncommon.helper.JCCommonUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.brirolor.global.base.BaseMvpProjectActivity
import com.brirolor.global.entity.UserSessionCache
import com.brirolor.global.util.MediaUtils
import com.brirolor.global.util.VibrateUtil
import com.brirolor.smartentry.R
import com.brirolor.smartentry.presenter.CallPresenter
import com.brirolor.smartentry.viewinterface.CallInterface
import com.brirolor.ucloud.juphone.event.JCRoomEvent
import com.brirolor.ucloud.juphone.manage.JCRoom
import com.brirolor.ucloud.juphone.manage.JPCallManager
import com.zty.utils.PhoneUtil
import com.zty.utils.TimeUtil
import kotlinx.android.synthetic.main.room_activity_room.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频通话界面
 */
class RoomActivity : BaseMvpProjectActivity<CallInterface, CallPresenter>(), CallInterface {

    /**
     * Read from the launch intent. layoutItemUI matches participants' displayName against it and
     * dereferences it with !!, so the extra must be present before any layout pass.
     */
    private var channelId: String? = null
    /**
     * Passed to the presenter to look up the door name and door number, and stored in the record
     * as door_client.
     */
    private var intercomUserId: String? = null

    /**
     * Tiles reused by index across layout passes; each item's constraintLayout is a child of
     * flPartp while it is in this list.
     */
    private val mRoomItems = mutableListOf<RoomItem>()

    private val mBeginTime = System.currentTimeMillis()

    override fun createMyPresenter(): CallPresenter = CallPresenter()

    override fun setLayout(): Any = R.layout.room_activity_room

    override fun isHideStatusBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        PhoneUtil.wakeAndUnlock(this, true)

        /**
         * 注册EventBus
         */
        EventBus.getDefault().register(this)

        // Must run before initView, which reads intercomUserId for the door name.
        getIntentExtras()

        requestPermission()

        //屏幕震动
        VibrateUtil.vibrate(this, longArrayOf(3000, 3000), 0)
        //播放铃声
        MediaUtils.startRingtone(this)

        initView()
    }

    /**
     * A single request asks for all three permissions if any one is missing; runtime checks only
     * apply from Android M, earlier versions grant them at install.
     */
    private fun requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                        1000)
            }
        }
    }

    override fun onBindView(savedInstanceState: Bundle?) {
    }

    /**
     * Ringtone and vibration are stopped here as well as in onAnswer, so they also end when the
     * call closes unanswered. The record built by initRecord and onAnswer is handed to addRecord
     * last.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        VibrateUtil.virateCancle(applicationContext)
        MediaUtils.stopRingtone()
        mPresenter.removeTimeOut()
        mPresenter.addRecord()

    }


    /**
     * getIntentExtras is not rerun here, so channelId and intercomUserId keep their values from
     * creation.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    private fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Posting defers layout until flPartp has been measured, so its width and height are
        // nonzero when passed to caclSubViewRect.
        flPartp.post {
            layoutItemUI()
            refreshItemUI()
        }
        //设置初始网络质量
        initNetStatus()
        // The calling tip is formatted from a string resource with the door name that the
        // presenter resolves from intercomUserId.
        txt_call_tips.text = strFormat(R.string.calling_door_name, mPresenter.getDoorName(intercomUserId))
    }

    private fun getIntentExtras() {
        intercomUserId = intent.getStringExtra("intercomUserId")
        channelId = intent.getStringExtra("channelId")
        initRecord()
    }

    /**
     * Marks the record as an incoming video call with its start time and current user; answer is
     * only set to true later by onAnswer.
     */
    protected fun initRecord(){
        mPresenter.record.start_time = TimeUtil.getCurrentTime()
        mPresenter.record.callOut = false
        mPresenter.record.uid = UserSessionCache.get().userInfoNew.id
        mPresenter.record.door_client = intercomUserId
        mPresenter.record.video = true

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JCRoomEvent) {
        // Stop and Leave both finish the screen. Join and left events re-lay out the tiles because
        // the participant set changed, while an update only redraws them and refreshes the quality
        // label from the updated participant.
        val evt = event.event
        if (evt is JCRoomEvent.Stop) {
            finish()
        } else if (evt is JCRoomEvent.Leave) {
            finish()
        } else if (evt is JCRoomEvent.ParticipantJoin) {
            layoutItemUI()
            refreshItemUI()
        } else if (evt is JCRoomEvent.ParticipantLeft) {
            layoutItemUI()
            refreshItemUI()
        } else if (evt is JCRoomEvent.ParticipantUpdate) {
            refreshItemUI()
            //更新最新网络质量
            updateNetStatus((event.event as JCRoomEvent.ParticipantUpdate).participant.netStatus)
        }
    }

    /**
     * 更新多视频View&Frame，及设置所有view
     */
    private fun layoutItemUI() {
        // Throws if no media channel exists when a layout pass runs.
        val channel = JCRoom.get().getMediaChannel()!!
        val p = channel.participants
        //只显示对应的视频通道
        val videoParticipant = mutableListOf<JCMediaChannelParticipant>()
        // The loop breaks at the first match, so at most one video tile is shown. For example,
        // with three participants and one named channelId, rects holds a single rectangle covering
        // flPartp.
        for (participant in p) {
            if (participant.displayName.contentEquals(channelId!!)) {
                videoParticipant.add(participant)
                break
            }
        }
        val rects = JCCommonUtils.caclSubViewRect(flPartp.width, flPartp.height, videoParticipant.size)
        var i = 0
        while (i < videoParticipant.size) {
            val participant = videoParticipant[i]
            val rect = rects[i]
            val item: RoomItem
            // Reuses the tile at this index if there is one; otherwise it creates a tile and
            // attaches its view to flPartp.
            if (mRoomItems.size > i) {
                item = mRoomItems[i]
            } else {
                item = RoomItem(this)
                mRoomItems.add(item)
                flPartp.addView(item.constraintLayout)
            }
            // Identity comparison: a tile is reset only when a different participant object takes
            // its slot, so an unchanged participant keeps its rendering state.
            if (item.partp !== participant) {
                item.reset()
                item.partp = participant
            }
            item.rect = rect
            // Margins position the tile at rect.x and rect.y inside the FrameLayout.
            val lp = FrameLayout.LayoutParams(rect.width, rect.height)
            lp.setMargins(rect.x, rect.y, 0, 0)
            item.constraintLayout.layoutParams = lp
            i++
        }
        if (i < mRoomItems.size) {
            for (index in mRoomItems.size - 1 downTo i) {
                mRoomItems[index].reset()
                flPartp!!.removeView(mRoomItems[index].constraintLayout)
                mRoomItems.removeAt(i)
            }
        }
    }

    /**
     * 刷新本地和远端View的显示
     */
    private fun refreshItemUI() {
        // Called after layoutItemUI in every relayout, so each tile already has its participant
        // and rect when deal runs.
        for (i in mRoomItems) {
            i.deal()
        }
    }

    fun onLeave(view: View) {
        // Does nothing if there is no media channel; onHangUp behaves the same way.
        val channel = JCRoom.get().getMediaChannel()
        if (channel != null)
            channel.stop()
    }

    fun onMembers(view: View) {
        // Same action as onUnlock: unlocks using the door number resolved from intercomUserId.
        mPresenter.newUnlock(mPresenter.getDoorNum(intercomUserId))
    }

    fun onAnswer(view: View) {
        btn_call_answer.visibility = View.GONE
        btn_call_speaker.visibility = View.VISIBLE
        // The speaker icon shows the device's current speaker state at the moment of answering.
        btn_call_speaker.background = resources.getDrawable(if (JPCallManager.getInstance().mMediaDevice.isSpeakerOn)
            R.drawable.call_speaker else R.drawable.ic_speaker_off2)
        val channel = JCRoom.get().getMediaChannel()!!
        // Tells the other side that the call was answered, using a message of type answer with
        // empty content.
        channel.sendMessage("", "answer", "")
        mPresenter.record.answer = true

        // 接听后设置通话超时
        mPresenter.setTimeOut(180)

        /**
         * 停止震动和铃声
         */
        VibrateUtil.virateCancle(applicationContext)
        MediaUtils.stopRingtone()
    }

    fun onAddParticipant(view: View) {
    }

    fun onSwitchCamera(view: View) {
    }

    fun onUnlock(view: View) {
        mPresenter.newUnlock(mPresenter.getDoorNum(intercomUserId))
    }

    fun onHangUp(view: View) {
        val channel = JCRoom.get().getMediaChannel()
        if (channel != null)
            channel.stop()
    }

    fun onSpeaker(view: View) {
        //切换免提
        JPCallManager.getInstance().mMediaDevice.enableSpeaker(!JPCallManager.getInstance().mMediaDevice.isSpeakerOn)
        showShort(if (JPCallManager.getInstance().mMediaDevice.isSpeakerOn) R.string.speaker_on else R.string.speaker_off)
        btn_call_speaker.background = resources.getDrawable(if (JPCallManager.getInstance().mMediaDevice.isSpeakerOn)
            R.drawable.call_speaker else R.drawable.ic_speaker_off2)
    }

    fun onShowFull(view: View) {
        // INVISIBLE hides the controls but keeps their layout space, so the video area does not
        // resize.
        if (clControl.visibility == View.VISIBLE) {
            clControl.visibility = View.INVISIBLE
        } else {
            clControl.visibility = View.VISIBLE
        }
    }

    private fun updateNetStatus(netStatus: Int) {
        // Levels 1 to 5 map from worst to best, each with its own text and colour. Any other
        // value, for example 0, leaves the label as it was.
        when (netStatus) {
            1 -> {
                //网络差 Very bad
                txt_call_net_status.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_VERY_BAD)
                txt_call_net_status.setTextColor(resources.getColor(R.color.red_A700))
            }
            2 -> {
                //不太好 Bad
                txt_call_net_status.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_BAD)
                txt_call_net_status.setTextColor(resources.getColor(R.color.yellow_A200))
            }
            3 -> {
                //正常 Normal
                txt_call_net_status.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_NORMAL)
                txt_call_net_status.setTextColor(resources.getColor(R.color.lightBlue_700))
            }
            4 -> {
                //很好 Good
                txt_call_net_status.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_GOOD)
                txt_call_net_status.setTextColor(resources.getColor(R.color.lightGreen_A200))
            }
            5 -> {
                //非常好 Very Good
                txt_call_net_status.setText(com.brirolor.ucloud.juphone.R.string.NET_STATUS_VERY_GOOD)
                txt_call_net_status.setTextColor(resources.getColor(R.color.lightGreen_A700))
            }
        }
    }

    /**
     * 初始化网络质量
     */
    private fun initNetStatus() {
        val channel = JCRoom.get().getMediaChannel()!!
        // Only the participant marked as self sets the initial quality; if there is none, the
        // label keeps its layout default.
        for (participant in channel.participants) {
            if (participant.isSelf) updateNetStatus(participant.netStatus)
        }
    }

    /**
     * No countdown is shown on this screen.
     */
    override fun showTimeOutSecond(seconds: Int) {

    }

    /**
     * The vararg values are spread into getString as format arguments.
     */
    override fun getStrById(strId: Int, vararg values: Any): String = getString(strId, *values)

    /**
     * 取消通话
     */
    override fun hangup(isNeedHangup: Boolean, tipsId: Int?, reason: Int?) {
        // The parameters are not used. If this device is the only participant left, the whole
        // channel is stopped; otherwise it only leaves, so the others can stay connected.
        if (JCRoom.get().getMediaChannel()?.getParticipants()?.size == 1) {
            JCRoom.get().getMediaChannel()?.stop()
        } else {
            JCRoom.get().getMediaChannel()?.leave()

        }
    }
}
