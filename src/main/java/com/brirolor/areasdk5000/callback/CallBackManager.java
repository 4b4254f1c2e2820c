/*
 * Keeps pending request callbacks in a table keyed by an int sequence number, each stamped with
 * its add time and a timeout. Every add posts a delayed sweep on the GlobalHandler's Handler, and
 * the sweep fails expired entries with TIME_OUT. allSocketErr fails every entry with SOCKET_ERR at
 * once. Entries otherwise leave through removeCallBack or clearAllCallBack, and getCallBack only
 * reads them. The class also holds push-style listeners for device registration, alarms, events,
 * property changes and device, room and scene changes; these are plain fields with no locking,
 * unlike the callback table.
 */
package com.brirolor.areasdk5000.callback;

import android.util.SparseArray;

import com.brirolor.areasdk5000.enums.ErrCode;
import com.brirolor.areasdk5000.util.GlobalHandler;

import java.util.ArrayList;
import java.util.List;

public class CallBackManager {

    private static final String TAG = "CallBackManager";

    /**
     * Default timeout in milliseconds, measured against differences of System.currentTimeMillis.
     */
    private static final long TIME_OUT = 5000;

    /**
     * Every read and write of this table happens inside synchronized(callBackMap), because the
     * delayed sweep runs on the handler's thread while the other methods may be called from
     * elsewhere.
     */
    private final SparseArray<CallBackAndTime> callBackMap = new SparseArray<>();

    /**
     * Putting an existing sequence replaces that entry, so the earlier callback is dropped without
     * being notified.
     */
    public void addCallBack(int sequence, BaseCallBack baseCallBack) {
        synchronized (callBackMap) {
            CallBackAndTime callBackAndTime = new CallBackAndTime();
            callBackAndTime.setTimeout(TIME_OUT);
            callBackAndTime.setAddTime(System.currentTimeMillis());
            callBackAndTime.setBaseCallBack(baseCallBack);

            callBackMap.put(sequence, callBackAndTime);

            // Each add schedules its own full sweep. For example, an entry added at t=1000 is
            // checked at about t=6000, where 6000-1000 >= 5000 fails it. If the entry was already
            // removed, the sweep finds nothing for it but still expires any other overdue entries.
            GlobalHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAllTimeOut();
                }
            }, TIME_OUT);
        }
    }

    //修改回调，添加自定义超时时间
    public void addCallBack(int sequence, BaseCallBack baseCallBack, long timeout) {
        // The per-entry timeout is also the sweep delay, so entries with different timeouts are
        // each checked by their own scheduled sweep. A timeout of zero or less expires the entry
        // on the first sweep, since any elapsed time is >= it.
        synchronized (callBackMap) {
            CallBackAndTime callBackAndTime = new CallBackAndTime();
            callBackAndTime.setAddTime(System.currentTimeMillis());
            callBackAndTime.setTimeout(timeout);
            callBackAndTime.setBaseCallBack(baseCallBack);

            callBackMap.put(sequence, callBackAndTime);

            GlobalHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAllTimeOut();
                }
            }, timeout);
        }
    }

    /**
     * Removing a sequence that is not present does nothing.
     */
    public void removeCallBack(int sequence) {
        synchronized (callBackMap) {
            callBackMap.remove(sequence);
        }
    }

    /**
     * Returns null for an unknown sequence and for an entry holding a null callback. The entry
     * stays in place, so it can still time out until removeCallBack is called.
     */
    public BaseCallBack getCallBack(int sequence) {
        synchronized (callBackMap) {
            CallBackAndTime callBackAndTime = callBackMap.get(sequence);
            if (callBackAndTime == null) {
                return null;
            }
            return callBackAndTime.getBaseCallBack();
        }
    }

    /**
     * Discards all pending entries without calling onFail on any of them.
     */
    public void clearAllCallBack() {
        synchronized (callBackMap) {
            callBackMap.clear();
        }
    }

    //循环检查
    public void checkAllTimeOut() {
        synchronized (callBackMap) {
            // The loop walks by index rather than by key, so it can drop entries with removeAt
            // while iterating.
            for (int i = 0; i < callBackMap.size(); i++) {
                int key = callBackMap.keyAt(i);
                CallBackAndTime callBackAndTime = callBackMap.get(key);
                if (callBackAndTime == null) {
                    continue;
                }
                long addTime = callBackAndTime.getAddTime();
                long timeout = callBackAndTime.getTimeout();
                BaseCallBack baseCallBack = callBackAndTime.getBaseCallBack();
                // Entries with a null callback are skipped and never removed by the sweep.
                if (baseCallBack == null) {
                    continue;
                }
                // With addTime 1000 and timeout 5000, a check at 5999 gives 4999 and keeps the
                // entry, while a check at 6000 gives 5000 and expires it.
                if (System.currentTimeMillis() - addTime >= timeout) {
                    // onFail runs while the lock is held. Java monitors are reentrant, so the
                    // callback can call back into this manager on the same thread.
                    baseCallBack.onFail(ErrCode.TIME_OUT, "超时");
                    // 使用removeAt
                    callBackMap.removeAt(i);
                    // removeAt shifts later entries down by one, so the index steps back to
                    // examine the entry that moved into slot i.
                    i--;
                }
            }
        }
    }

    //socket错误时，所有回调都返回用户失败监听
    public void allSocketErr() {

        // Every entry with a non-null callback is failed before the table is cleared.
        // clearAllCallBack takes the same lock again, which the reentrant monitor allows.
        synchronized (callBackMap) {
            for (int i = 0; i < callBackMap.size(); i++) {
                int key = callBackMap.keyAt(i);
                CallBackAndTime callBackAndTime = callBackMap.get(key);
                BaseCallBack baseCallBack = callBackAndTime.getBaseCallBack();
                if (baseCallBack != null) {
                    baseCallBack.onFail(ErrCode.SOCKET_ERR, "Socket错误");
                }
            }

            clearAllCallBack();
        }


    }


    /**
     * Each of these single-listener slots keeps only the last listener set, and a new one replaces
     * the old.
     */
    private OnDeviceRegistedListener mOnDeviceRegistedListener;

    public OnDeviceRegistedListener getOnDeviceRegistedListener() {
        return mOnDeviceRegistedListener;
    }

    public void setOnDeviceRegistedListener(OnDeviceRegistedListener mOnDeviceRegistedListener) {
        this.mOnDeviceRegistedListener = mOnDeviceRegistedListener;
    }

    private OnAlarmReportListener mOnAlarmReportListener;

    public OnAlarmReportListener getOnAlarmReportListener() {
        return mOnAlarmReportListener;
    }

    public void setOnAlarmReportListener(OnAlarmReportListener mOnAlarmReportListener) {
        this.mOnAlarmReportListener = mOnAlarmReportListener;
    }

    private OnDeviceEventReportListener mOnDeviceEventReportListener;

    public OnDeviceEventReportListener getOnDeviceEventReportListener() {
        return mOnDeviceEventReportListener;
    }

    public void setOnDeviceEventReportListener(OnDeviceEventReportListener mOnDeviceEventReportListener) {
        this.mOnDeviceEventReportListener = mOnDeviceEventReportListener;
    }

    /**
     * Created on the first add, so until then the getter returns null. Null listeners are ignored
     * and duplicates are kept; remove drops the first equal occurrence.
     */
    private List<OnPropertyChangeReportListener> mOnPropertyChangeReportListeners;

    public void addOnPropertyChangeReportListener(OnPropertyChangeReportListener onPropertyChangeReportListener) {
        if (onPropertyChangeReportListener == null) {
            return;
        }
        if (mOnPropertyChangeReportListeners == null) {
            mOnPropertyChangeReportListeners = new ArrayList<>();
        }
        mOnPropertyChangeReportListeners.add(onPropertyChangeReportListener);
    }

    public void removeOnPropertyChangeReportListener(OnPropertyChangeReportListener onPropertyChangeReportListener) {
        if (onPropertyChangeReportListener == null) {
            return;
        }
        if (mOnPropertyChangeReportListeners == null) {
            return;
        }
        mOnPropertyChangeReportListeners.remove(onPropertyChangeReportListener);
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect later dispatch.
     */
    public List<OnPropertyChangeReportListener> getOnPropertyChangeReportListener() {
        return mOnPropertyChangeReportListeners;
    }

    /**
     * Device, room and scene changes use three separate slots of the same OnChangeListener type.
     */
    private OnChangeListener mOnDeviceChangeListener;

    public void setOnDeviceChangeListener(OnChangeListener onDeviceChangeListener) {
        this.mOnDeviceChangeListener = onDeviceChangeListener;
    }

    public OnChangeListener getOnDeviceChangeListener() {
        return mOnDeviceChangeListener;
    }

    private OnChangeListener mOnRoomChangeListener;

    public void setOnRoomChangeListener(OnChangeListener onRoomChangeListener) {
        this.mOnRoomChangeListener = onRoomChangeListener;
    }

    public OnChangeListener getOnRoomChangeListener() {
        return mOnRoomChangeListener;
    }

    private OnChangeListener mOnSceneChangeListener;

    public void setOnSceneChangeListener(OnChangeListener onSceneChangeListener) {
        this.mOnSceneChangeListener = onSceneChangeListener;
    }

    public OnChangeListener getOnSceneChangeListener() {
        return mOnSceneChangeListener;
    }
}
