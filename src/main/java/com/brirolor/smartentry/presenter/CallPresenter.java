/*
 * Drives the in-call screen: it resolves the calling client id to a door name and number, keeps a
 * per-call record, runs a once-per-second countdown that ends in a hang-up, and unlocks a door by
 * its number. The community type from HouseSessionCache picks the lookup. 2K/3K doors are matched
 * by ID. Other types are matched by intercom user id across community doors, then all doors, then
 * cat-eye devices. A resolved name or number is kept in mDoorName or mDoorNum, so later
 * getDoorName and getDoorNum calls return it without a new lookup. The name is also written into
 * the record that addRecord later stores, and a failed lookup asks the view to hang up.
 */
package com.brirolor.smartentry.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.global.bean.Machine;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.util.CatEyeCacheUtil;
import com.zty.utils.TimeUtil;

import java.util.List;

public class CallPresenter extends MvpBasePresenter<CallInterface> {
    /**
     * Set by the lookups below as a side effect; once non-empty they short-circuit getDoorNum and
     * getDoorName for the rest of this presenter's life, whatever client is passed.
     */
    String mDoorNum;
    String mDoorName;
    /**
     * Each tick either hangs up once the deadline beginTime + timeOut has passed, or shows the
     * whole seconds left and reposts itself; it stops rescheduling when the view is gone. Example:
     * with timeOut 30000 and 12400 ms elapsed, 17600 ms are left and 17 is shown.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                Log.d(TAG, "setTimeOut: hangup");
                if (System.currentTimeMillis() >= beginTime + timeOut) {
                    getView().hangup(true, null, null);
                } else {
                    getView().showTimeOutSecond((int) ((beginTime + timeOut - System.currentTimeMillis()) / 1000));
                    resendTimeOut();
                }
            }
        }
    };
    private long beginTime;
    private long timeOut;
    CallRecord mRecord;

    /**
     * 得到电话记录
     */
    public CallRecord getRecord() {
        // Created lazily, so the door lookups and the caller share one record instance until
        // addRecord stores it.
        if (mRecord == null) mRecord = new CallRecord();
        return mRecord;
    }

    /**
     * 添加记录
     */
    public void addRecord() {
        // Does nothing when no record was ever requested. Duration is derived from the start_time
        // already in the record and the end time just set, then the row is inserted.
        if (mRecord != null) {
            mRecord.setEnd_time(TimeUtil.getCurrentTime());
            mRecord.setDuration(TimeUtil.getDurationTime(mRecord.getStart_time(), mRecord.getEnd_time()));
            Log.i("lmy", mRecord.toString() + "");
            SQLiteBasics.get().insert(mRecord);
        }
    }

    public void setTimeOut(int second) {
        // Cancelling first keeps a single pending chain of the runnable; without it a second call
        // would start another tick loop and the countdown would update twice a second.
        removeTimeOut();
        beginTime = System.currentTimeMillis();
        // The argument is in seconds, while the deadline is kept in milliseconds to compare with
        // System.currentTimeMillis.
        timeOut = second * 1000;
        resendTimeOut();
    }

    public void removeTimeOut() {
        AppGlobal.getHandler().removeCallbacks(mTimeOutRunnable);
    }

    private void resendTimeOut() {
        AppGlobal.getHandler().postDelayed(mTimeOutRunnable, 1000L);
    }


    /**
     * Returns the cached name if one is set, otherwise looks it up by client. If client is empty,
     * the call is hung up and null is returned.
     */
    public String getDoorName(String client) {
        if (!TextUtils.isEmpty(mDoorName)) return mDoorName;
        if (!TextUtils.isEmpty(client)) return getDoorInfo(true, client);
        Log.d(TAG, "getDoorName: c null hangup");
        getView().hangup(true, R.string.door_info_err, null);
        return null;
    }

    public String getDoorNum(String client) {
        if (!TextUtils.isEmpty(mDoorNum)) return mDoorNum;
        if (!TextUtils.isEmpty(client)) return getDoorInfo(false, client);
        Log.d(TAG, "getDoorNum: c null hangup");
        getView().hangup(true, R.string.door_info_err, null);
        return null;
    }

    public String getDoorInfo(boolean getName, String client) {
        // Types 1 and 2 use the 2K/3K door list and types 0 and 3 use the newer lookup; any other
        // type returns an empty string without hanging up.
        switch (HouseSessionCache.get().getCurCommunityType()) {
            case 1:
            case 2:
                return get2k3kDoors(getName, client);
            case 0:
            case 3:
                return getU9OrNewDoors(getName, client);
            default:
                return "";
        }
    }

    public String get2k3kDoors(boolean getName, String client) {
        List<Equipment_2k3k> doors = HouseSessionCache.get().get2k3kDoors();
        if (doors != null && doors.size() > 0) {
            for (Equipment_2k3k e : doors) {
                // A 2K/3K door calls with its ID, which is also its number.
                if (client.equals(e.getID())) {
                    // When a name is wanted, an empty name still triggers a hang-up but is stored,
                    // written to the record and returned; the number branch returns the ID without
                    // an emptiness check.
                    if (getName) {
                        if (TextUtils.isEmpty(mDoorName = e.getName())) {
                            getView().hangup(true, R.string.door_info_err, null);
                        }
                        getRecord().setDoor_name(mDoorName);
                        return mDoorName;
                    }
                    return mDoorNum = e.getID();
                }
            }
        }
        // Reached when the list is missing or empty, or when no door has this ID.
        Log.d(TAG, "getDoorNum: ds null hangup");
        getView().hangup(true, R.string.door_info_err, null);
        return null;
    }

    /**
     * Lookup order is community doors, then all doors, then cached cat-eye devices, and the first
     * entry matching client wins. If nothing matches in any list, the call is hung up and null is
     * returned.
     */
    public String getU9OrNewDoors(boolean getName, String client) {
        List<NewEquipment> allDoors = HouseSessionCache.get().getAllDoors();
        List<NewEquipment> communityDoors = HouseSessionCache.get().getCommunityDoors();


        if(communityDoors!=null &&communityDoors.size()>0)
        {
            for (NewEquipment e : communityDoors) {
                // Community and all-door entries are matched on intercom user id; the value
                // returned comes from the private overload below.
                if (client.equals(e.getIntercomUserId())) {
                    return getDoorInfo(getName, e);
                }
            }
        }

        if (allDoors != null && allDoors.size() > 0) {
            Log.i("yueqih", "communityDoors not exist, search allDoors....");

            for (NewEquipment e : allDoors) {
                if (client.equals(e.getIntercomUserId())) {
                    return getDoorInfo(getName, e);
                }
            }
        }

        // 猫眼列表
        List<Machine> catEyes = CatEyeCacheUtil.getCatEyes();
        if (catEyes != null && catEyes.size() > 0) {
            for (Machine machine : catEyes) {
                // Cat-eye devices match on account; their name is the device name and their number
                // is the device id.
                if (client.equals(machine.getAccount())) {
                    if (getName) {
                        if (TextUtils.isEmpty(mDoorName = machine.getDeviceName())) {
                            Log.d(TAG, "getDoorName: n null hangup");
                            getView().hangup(true, R.string.door_info_err, null);
                        }
                        Log.d(TAG, "getDoorInfo: name=" + mDoorName);
                        getRecord().setDoor_name(mDoorName);
                        return mDoorName;
                    } else {
                        if (TextUtils.isEmpty(mDoorNum = machine.getDeviceId())) {
                            Log.d(TAG, "getDoorNum: n null hangup");
                            getView().hangup(true, R.string.door_info_err, null);
                        }
                        Log.d(TAG, "getDoorInfo: num=" + mDoorNum);
                        return mDoorNum;
                    }
                }
            }
        }
        Log.d(TAG, "getDoorNum: ds null hangup");
        getView().hangup(true, R.string.door_info_err, null);
        return null;
    }

    /**
     * Shared by both door lists: the name path also stores the name in the call record, the number
     * path does not. An empty value is still returned after a hang-up is asked for.
     */
    private String getDoorInfo(boolean getName, NewEquipment e) {
        if (getName) {
            if (TextUtils.isEmpty(mDoorName = e.getName())) {
                Log.d(TAG, "getDoorName: n null hangup");
                getView().hangup(true, R.string.door_info_err, null);
            }
            Log.d(TAG, "getDoorInfo: name=" + mDoorName);
            getRecord().setDoor_name(mDoorName);
            return mDoorName;
        } else {
            mDoorNum = e.getNum();
            Log.i("lmy","mDoorNum:"+mDoorNum);
            if (TextUtils.isEmpty(mDoorNum)) {
                Log.d(TAG, "getDoorNum: n null hangup");
                getView().hangup(true, R.string.door_info_err, null);
            }
            Log.d(TAG, "getDoorInfo: num=" + mDoorNum);
            return mDoorNum;
        }
    }

    /**
     * Matches num against each door's number, the value getDoorNum yields for newer doors. It
     * searches all doors before community doors, the reverse of the caller lookup order, and hands
     * the first match to TcDoorProcess.
     */
    public void newUnlock(String num) {
        if (TextUtils.isEmpty(num)) {
            getView().showShort(R.string.door_info_err);
            return;
        }
        NewEquipment machine = null;
        List<NewEquipment> doors = HouseSessionCache.get().getAllDoors();
        List<NewEquipment> mTcDoors = HouseSessionCache.get().getCommunityDoors();
        if (doors != null && doors.size() > 0) {
            for (NewEquipment m : doors) {
                if (num.equals(m.getNum())) {
                    machine = m;
                    break;
                }
            }
        }
        if (machine == null) {
            if (mTcDoors != null && mTcDoors.size() > 0) {
                Log.i("yueqih", "unlock allDoors not exist, search communityDoors....");
                for (NewEquipment m : mTcDoors) {
                    if (num.equals(m.getNum())) {
                        machine = m;
                        break;
                    }
                }
            }
        }


        if(machine == null ){
            getView().showShort(R.string.door_info_err);
            return;
        }else {
            // Only the unlock outcomes are reported, and both check the view because the callback
            // may arrive after it detached.
            new TcDoorProcess(new TcProcessCallback() {
                @Override
                public void onSuccessful() {

                }

                @Override
                public void onError(int errCode, String errMsg) {

                }

                @Override
                public void onUnlockSuccessful() {
                    if (getView() != null)
                        getView().showShort(R.string.unlock_successful);
                }

                @Override
                public void onUnlockFail(int errCode, String errMsg) {
                    if (getView() != null) {

                        // The failure text is the server message followed by the error code
                        // formatted with brackets_value.
                        getView().showShort(errMsg+getView().getStrById(R.string.brackets_value, errCode));
                    }
                }

            }).unlock(machine);

       }



    }




}
