/*
 * Receives call and media-device callbacks from the calling SDK, and turns them into activity
 * launches and EventBus events. It is a lazily created singleton, and `initialize` must run after
 * `JPClientManager` has created its client, since both SDK objects are built from that client. New
 * call items are routed to a video call screen or a cat-eye screen. State updates send a one-time
 * message once a video call reaches talking, then post a remote-video event. Removal posts a
 * hangup event and re-arms the one-time message for the next call.
 */
package com.brirolor.ucloud.juphone.manage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceCallback;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.brirolor.global.bean.Machine;
import com.brirolor.ucloud.juphone.event.JPCallEvent;
import com.brirolor.ucloud.juphone.util.JPCallUtils;
import com.brirolor.util.CatEyeCacheUtil;
import com.zty.utils.log.CustomLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JPCallManager implements JCCallCallback, JCMediaDeviceCallback {

    private static final String TAG = "JPCallManager";

    private Context mContext;
    /**
     * Null until `initialize` runs. `JPCallUtils` reads this field directly, so its helpers need
     * `initialize` to have run first.
     */
    public JCCall mCall;
    public JCMediaDevice mMediaDevice;
    public static final String KEY_IS_CALL_OUT = "is_call_out";
    public static final String KEY_CALL_CLIENT = "call_client";


    /**
     * Guards the one-time message sent when a video call first reaches the talking state. It is
     * cleared after that send and set back to true in `onCallItemRemove`, so each call sends at
     * most once.
     */
    private boolean isFristTime = true;

    public static JPCallManager getInstance() {
        return JPCallManagerHolder.INSTANCE;
    }

    public void initialize(Context context) {
        this.mContext = context;
        mMediaDevice = JCMediaDevice.create(JPClientManager.getInstance().client, this);
        mCall = JCCall.create(JPClientManager.getInstance().client, mMediaDevice, this);
    }

    @Override
    public void onCallItemAdd(JCCallItem jcCallItem) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CALL_CLIENT, jcCallItem.getUserId());
        // Restricts the implicit intent to the package named by the application's process name.
        // This keeps the action string from resolving to another app.
        intent.setPackage(mContext.getApplicationInfo().processName);
        // direction 0: incoming
        if (jcCallItem.getDirection() != 0
                || !jcCallItem.getVideo()) {
            // 呼出
            intent.putExtra(KEY_IS_CALL_OUT, true);
            intent.setAction(mContext.getPackageName() + ".activity.CallJuPhoneVideoActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            // 呼入
            CustomLog.d(TAG, "onIncomingCall: type=" + (jcCallItem.getVideo() ? "Video" : "VOIP") + " / from=" + jcCallItem.getUserId());
            Log.d(TAG, "onIncomingCall:  / from= " + jcCallItem.getUserId() + " /nickname= " + jcCallItem.getDisplayName());
            if (jcCallItem.getVideo()) {
                // 是否为猫眼
                boolean isCatEye = false;
                // Null when no cat-eye list is cached. The loop below is then skipped and the call
                // goes to the ordinary video screen.
                List<Machine> catEyeList = CatEyeCacheUtil.getCatEyes();
                if (catEyeList != null && catEyeList.size() > 0) {
                    for (Machine catEye : catEyeList) {
                        // The caller's user id is compared with each cached cat-eye account. The
                        // first match marks the call as coming from a cat eye.
                        if (jcCallItem.getUserId().equals(catEye.getAccount())) {
                            isCatEye = true;
                            break;
                        }
                    }
                }
                if (isCatEye) {
                    intent.putExtra(KEY_IS_CALL_OUT, false);
                    intent.setAction(mContext.getPackageName() + ".activity.CatEyeCallVideoActivity");
                    // `CLEAR_TOP` is added here but not on the ordinary call screen. An existing
                    // cat-eye screen in the task is therefore brought forward, with activities
                    // above it cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                } else {
                    intent.setAction(mContext.getPackageName() + ".activity.CallJuPhoneVideoActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Only video items act here. For example, an incoming video item (direction 0) whose first
     * update in state 3 arrives with `isFristTime` true sends "0","0", stops audio and clears the
     * flag. Later updates of that call only post the event.
     */
    @Override
    public void onCallItemUpdate(JCCallItem jcCallItem, JCCallItem.ChangeParam changeParam) {

        Log.d(TAG, "onCallItemUpdate: direction is " + jcCallItem.getDirection() + " /nickname= " + jcCallItem.getDisplayName());

        // direction 0: incoming, 1: outgoing; state 3: talking
        if (jcCallItem.getDirection() == 0 && jcCallItem.getVideo()) {
            ///声音 视频?暂时0 0
            if (jcCallItem.getState() == 3 && isFristTime) {
                // Goes through the singleton, which is this instance, and sends to whatever
                // `getActiveCall` returns. That may be null if no item is active.
                JPCallManager.getInstance().mCall.sendMessage(JPCallUtils.getActiveCall(), "0", "0");
                JPCallManager.getInstance().mMediaDevice.stopAudio();
                isFristTime = false;
            }
            // Posted on every update of an incoming video item, not only on the first talking
            // update.
            EventBus.getDefault().post(new JPCallEvent(JPCallEvent.EventType.SHOWCALLINREMOTEVIDEO));
        } else if (jcCallItem.getDirection() == 1 && jcCallItem.getVideo()) {
            ///暂时1 0
            if (jcCallItem.getState() == 3 && isFristTime) {
                JPCallManager.getInstance().mCall.sendMessage(JPCallUtils.getActiveCall(), "1", "0");
                isFristTime = false;
            }
            EventBus.getDefault().post(new JPCallEvent(JPCallEvent.EventType.SHOWCALLOUTREMOTEVIDEO));
        }
    }

    @Override
    public void onCallItemRemove(JCCallItem jcCallItem, int i, String s) {
        //呼叫结束，广播出去
        EventBus.getDefault().post(new JPCallEvent(JPCallEvent.EventType.HANGUP, i));
        // Re-arms the one-time talking message so the next call sends it again.
        isFristTime = true;
    }

    /**
     * These and the following overrides are required by the two callback interfaces and do
     * nothing.
     */
    @Override
    public void onMissedCallItem(JCCallItem jcCallItem) {

    }

    @Override
    public void onDtmfReceived(JCCallItem jcCallItem, int i) {

    }

    @Override
    public void onMessageReceive(String s, String s1, JCCallItem jcCallItem) {

    }

    @Override
    public void onAudioOutputTypeChange(int i) {

    }

    @Override
    public void onNeedKeyFrame() {

    }

    @Override
    public void onRenderStart(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {

    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {

    }

    @Override
    public void onVideoError(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {

    }

    @Override
    public void inputVolume(String s, int i, int i1, int i2, int i3) {

    }

    @Override
    public void outputVolume(String s, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onCameraUpdate() {

    }

    /**
     * Holder idiom: the instance is created when `getInstance` first touches this class, and class
     * loading makes that creation happen once.
     */
    private static final class JPCallManagerHolder {
        private static final JPCallManager INSTANCE = new JPCallManager();
    }
}
