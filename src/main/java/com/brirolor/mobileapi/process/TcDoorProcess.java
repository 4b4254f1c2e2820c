/*
 * Opens a door for the current session by first sending an HTTP unlock request and, when that
 * request fails or is refused, sending a message to the device through CloudCall. The cloud-call
 * fallback is attempted only when CloudCall reports version 3. Before each fallback a Handler
 * message is posted 2000 ms ahead as a timeout. The shared isUnlockTimeOut flag decides whether
 * the timeout or the cloud-call reply reports the outcome. Results go to mCallback through
 * onUnlockSuccessful and onUnlockFail, with code 0 for an exception thrown while starting a
 * request, 3 for a timeout and the cloud-call error code otherwise.
 */
package com.brirolor.mobileapi.process;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brirolor.call.CloudCall;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultObj;
import com.brirolor.http.ResultObjNew;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.brirolor.smartentryapi.api.SecurityEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.yzxtcp.listener.OnSendTransRequestListener;

public class TcDoorProcess extends TcBaseProcess {

    /**
     * Milliseconds the cloud-call fallback may take before the timeout handler reports failure.
     */
    private static final long UNLOCK_TIME_OUT = 2000;
    /**
     * The what value that marks a timeout message, used both to post it and to cancel it with
     * removeMessages.
     */
    private static final int WHAT_UNLOCK_TIME_OUT = 10;

    /**
     * Set only by the timeout handler. While true, cloud-call onError and onSuccess are not
     * reported, because the timeout already reported failure. It is reset each time a cloud-call
     * fallback starts.
     */
    private boolean isUnlockTimeOut = false;

    /**
     * Stores the caller's listener in the inherited mCallback; a null callback is allowed because
     * every report is null-checked.
     */
    public TcDoorProcess(TcProcessCallback callback) {
        mCallback = callback;
    }

    /**
     * 开门
     *
     * @param token
     * @param equipment
     */
    public void unlock(String token, Equipment_Mobile equipment) {
        try {
            // Chooses the HTTP path by account type: private-cloud accounts call PrivateApi,
            // security accounts publish through SecurityEntryApi, and any other type sends nothing
            // and reports nothing.
            switch (HouseSessionCache.get().getCurAccountType()) {
                case HouseSessionCache.ACCOUNT_TYPE_HOUSE:
                    // 私有云账号
                    String uid = HouseSessionCache.get().getHouse().getId();
                    PrivateApi.toUnlock(equipment.getEQ_Num(), uid, token)
                            .enqueue(new com.brirolor.http.Callback<Result>() {
                                @Override
                                public void onResponse(RequestCall<Result> call, Response<Result> response) {
                                    // Success needs both an HTTP success status and
                                    // result.isState(). Any other outcome goes to the fallback,
                                    // carrying the server's message or the HTTP status message as
                                    // oldMsg so a later failure report can show it.
                                    if (response != null && response.isSuccessful()) {
                                        Result result = response.body();
                                        if (result != null && result.isState()) {
                                            Log.d(TAG, "onResponse: UNLOCK_Success" + result.toString());
                                            onUnlockSuccessful();
                                        } else {
                                            Log.d(TAG, "onResponse: UNLOCK_FAIL unlockFromCloudCall" + (result == null ? "" : result.toString()));
                                            // With a null body the empty string is passed as
                                            // oldMsg, so a timeout or cloud-call error then
                                            // reports an empty message.
                                            unlockFromCloudCall(equipment, uid, (result != null ? result.getMsg() : ""));
                                        }
                                    } else {
                                        Log.d(TAG, "onResponse: HTTP_RESPONSE_ERROR unlockFromCloudCall");
                                        unlockFromCloudCall(equipment, uid, response.message());
                                    }
                                }

                                @Override
                                public void onFailure(RequestCall<Result> call, Throwable t) {
                                    Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                                    // Network failures also go to the fallback, with the exception
                                    // text kept for the eventual failure report.
                                    unlockFromCloudCall(equipment, uid, t.getMessage());
                                }
                            });
                    break;
                case HouseSessionCache.ACCOUNT_TYPE_SECURITY:
                    // 公有云开门
                    String id = HouseSessionCache.get().getSecurity().getID();
                    // The publish message is built from the security account's ID, the same value
                    // held in id and used as the sender if the fallback runs.
                    SecurityEntryApi
                            .publish(token,
                                    equipment.getEQ_Num(),
                                    PublishMsgUtil.getUnlockMsg(HouseSessionCache.get().getSecurity().getID()))
                            .enqueue(new com.brirolor.http.Callback<Result>() {
                                @Override
                                public void onResponse(RequestCall<Result> call, Response<Result> response) {
                                    if (response != null && response.isSuccessful()) {
                                        Result result = response.body();
                                        if (result != null && result.isState()) {
                                            Log.d(TAG, "onResponse: UNLOCK_Success" + result.toString());
                                            onUnlockSuccessful();
                                        } else {
                                            Log.d(TAG, "onResponse: UNLOCK_FAIL unlockFromCloudCall" + (result == null ? "" : result.toString()));
                                            unlockFromCloudCall(equipment, id, (result != null ? result.getMsg() : ""));
                                        }
                                    } else {
                                        Log.d(TAG, "onResponse: HTTP_RESPONSE_ERROR unlockFromCloudCall");
                                        unlockFromCloudCall(equipment, id, response.message());
                                    }
                                }

                                @Override
                                public void onFailure(RequestCall<Result> call, Throwable t) {
                                    Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                                    unlockFromCloudCall(equipment, id, t.getMessage());
                                }
                            });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onUnlockFail(0, e.getMessage());
        }
    }

    /**
     * 开门
     *
     * @param equipment
     */
    public void unlock_5K(Equipment_5k equipment) {
        try {
            // Unlike unlock(token, equipment), the 5K path does not check the account type and
            // always takes the house id from the session.
            String uid = HouseSessionCache.get().getHouse().getId();
            PrivateApi.unlock5KEquipment(equipment.getNum())
                    .enqueue(new com.brirolor.http.Callback<ResultObj<String>>() {
                        @Override
                        public void onResponse(RequestCall<ResultObj<String>> call, Response<ResultObj<String>> response) {
                            if (response != null && response.isSuccessful()) {
                                ResultObj<String> result = response.body();
                                if (result != null && result.isState()) {
                                    Log.d(TAG, "onResponse: UNLOCK_Success" + result.toString());
                                    onUnlockSuccessful();
                                } else {
                                    Log.d(TAG, "onResponse: UNLOCK_FAIL unlockFromCloudCall" + (result == null ? "" : result.toString()));
                                    // A 5K device falls back through unlock5kFromCloudCall, which
                                    // addresses the device by its intercom user id rather than
                                    // EQ_TalkName.
                                    unlock5kFromCloudCall(equipment, uid, (result != null ? result.getMsg() : ""));
                                }
                            } else {
                                Log.d(TAG, "onResponse: HTTP_RESPONSE_ERROR unlockFromCloudCall");
                                unlock5kFromCloudCall(equipment, uid, response.message());
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                            Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                            unlock5kFromCloudCall(equipment, uid, t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onUnlockFail(0, e.getMessage());
        }
    }

    /**
     * 走云呼开门
     *
     * @param equipment
     * @param uid
     */
    private void unlockFromCloudCall(final Equipment_Mobile equipment, final String uid, final String oldMsg) {
        // For any other CloudCall version the fallback is skipped, so neither the timeout nor a
        // cloud-call reply runs for this attempt.
        if (CloudCall.getVersion() != 3) return;
        // The flag must be cleared before the timeout is posted and the message sent. Otherwise a
        // timeout left over from an earlier attempt would make this attempt's reply be ignored.
        isUnlockTimeOut = false;
        // The HTTP failure text rides on the message as obj, so the timeout handler can report it
        // with code 3.
        Message message = mHandler.obtainMessage(WHAT_UNLOCK_TIME_OUT, oldMsg);
        mHandler.sendMessageDelayed(message, UNLOCK_TIME_OUT);
        // The second argument to getTranslateMsg is the empty string, and the device is addressed
        // by its EQ_TalkName.
        CloudCall.sendTransData(equipment.getEQ_TalkName(), PublishMsgUtil.getTranslateMsg(uid, ""),
                new OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String userId, String date) {
                        Log.d(TAG, "onSuccess: ");
                        // A reply arriving after the timeout is not reported, since failure code 3
                        // was already reported.
                        if (isUnlockTimeOut) return;
                        // Cancelling the pending timeout before reporting success keeps the
                        // handler from also reporting failure 2000 ms later. removeMessages drops
                        // every pending timeout of this instance, including one from an
                        // overlapping attempt.
                        mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                        onUnlockSuccessful();
                    }

                    @Override
                    public void onError(int i, String userId) {
                        Log.d(TAG, "onError: " + i + " / " + oldMsg);
                        // An error is reported only while the timeout has not fired. The code
                        // comes from the cloud-call SDK, but the message is still the original
                        // HTTP failure text, not anything from the SDK.
                        if (!isUnlockTimeOut) {
                            mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                            isUnlockTimeOut = false;
                            onUnlockFail(i, oldMsg);
                        }
                    }
                });
    }

    /**
     * 走云呼开门
     *
     * @param equipment
     * @param uid
     */
    private void unlock5kFromCloudCall(final Equipment_5k equipment, final String uid, final String oldMsg) {
        if (CloudCall.getVersion() != 3) return;
        isUnlockTimeOut = false;
        Message message = mHandler.obtainMessage(WHAT_UNLOCK_TIME_OUT, oldMsg);
        mHandler.sendMessageDelayed(message, UNLOCK_TIME_OUT);
        // Same flow as unlockFromCloudCall, except that the 5K device is addressed by
        // getIntercomUserId.
        CloudCall.sendTransData(equipment.getIntercomUserId(), PublishMsgUtil.getTranslateMsg(uid, ""),
                new OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String userId, String date) {
                        Log.d(TAG, "onSuccess: ");
                        // Replies after the timeout are ignored, because failure code 3 was
                        // already reported.
                        if (isUnlockTimeOut) return;
                        mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                        onUnlockSuccessful();
                    }

                    @Override
                    public void onError(int i, String userId) {
                        Log.d(TAG, "onError: " + i + " / " + oldMsg);
                        // Same rule as the other fallbacks: the SDK code is reported with the HTTP
                        // failure text, and only while the timeout is pending.
                        if (!isUnlockTimeOut) {
                            mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                            isUnlockTimeOut = false;
                            onUnlockFail(i, oldMsg);
                        }
                    }
                });
    }

    /**
     * Outcomes are dropped silently when no callback was given.
     */
    private void onUnlockSuccessful() {
        if (mCallback != null) {
            mCallback.onUnlockSuccessful();
        }
    }

    private void onUnlockFail(int errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onUnlockFail(errorCode, errorMsg);
        }
    }


    /**
     * 门锁开门
     *
     * @param equipment
     */
    public void unlock(NewEquipment equipment) {
        try {
            String uid = HouseSessionCache.get().getHouse().getId();
            // The equipment number is appended to a fixed path that PrivateApi.unlock receives as
            // the request address.
            PrivateApi.unlock("api/talkbackmobile/house/equipments/" + equipment.getNum())
                    .enqueue(new com.brirolor.http.Callback<ResultObjNew<Object>>() {
                        @Override
                        public void onResponse(RequestCall<ResultObjNew<Object>> call, Response<ResultObjNew<Object>> response) {
                            if (response != null && response.isSuccessful()) {
                                ResultObjNew<Object> result = response.body();
                                // A successful HTTP response with no body counts as a refusal and
                                // goes to the fallback with an empty message.
                                if (result == null) {
                                    Log.d(TAG, "onResponse: UNLOCK_FAIL unlockFromCloudCall" + (result == null ? "" : result.toString()));
                                    unlockFromCloudCall(equipment, uid, (result != null ? result.getMessage() : ""));
                                } else {
                                    // Success needs the code to be the string "0" and the data to
                                    // read as true through String.valueOf and
                                    // Boolean.parseBoolean. For example, data Boolean.TRUE or
                                    // "TRUE" succeeds, while data null becomes "null" and data 1
                                    // becomes "1", both of which parse to false and send the
                                    // request to the fallback.
                                    if ("0".equals(result.getCode())
                                            && Boolean.parseBoolean(String.valueOf(result.getData()))) {
                                        Log.d(TAG, "onResponse: UNLOCK_Success" + result.toString());
                                        onUnlockSuccessful();
                                    } else {
                                        unlockFromCloudCall(equipment, uid, result.getMessage());
                                    }
                                }
                            } else {
                                Log.d(TAG, "onResponse: HTTP_RESPONSE_ERROR unlockFromCloudCall");
                                unlockFromCloudCall(equipment, uid, response.message());
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultObjNew<Object>> call, Throwable t) {
                            Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                            unlockFromCloudCall(equipment, uid, t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onUnlockFail(0, e.getMessage());
        }
    }

    /**
     * 走云呼开门
     *
     * @param equipment
     * @param uid
     */
    private void unlockFromCloudCall(final NewEquipment equipment, final String uid, final String oldMsg) {
        // This overload serves NewEquipment and addresses the device by getIntercomUserId; its
        // timeout and reply handling match the other fallbacks.
        if (CloudCall.getVersion() != 3) return;
        isUnlockTimeOut = false;
        Message message = mHandler.obtainMessage(WHAT_UNLOCK_TIME_OUT, oldMsg);
        mHandler.sendMessageDelayed(message, UNLOCK_TIME_OUT);
        CloudCall.sendTransData(equipment.getIntercomUserId(), PublishMsgUtil.getTranslateMsg(uid, ""),
                new OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String userId, String date) {
                        Log.d(TAG, "onSuccess: ");
                        // Late replies are dropped once the timeout has reported failure.
                        if (isUnlockTimeOut) return;
                        mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                        onUnlockSuccessful();
                    }

                    @Override
                    public void onError(int i, String userId) {
                        Log.d(TAG, "onError: " + i + " / " + oldMsg);
                        // Reports the SDK code with the HTTP failure text, provided the timeout
                        // has not fired first.
                        if (!isUnlockTimeOut) {
                            mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                            isUnlockTimeOut = false;
                            onUnlockFail(i, oldMsg);
                        }
                    }
                });
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so a
     * TcDoorProcess must be created on a thread that has a Looper, or construction throws. Timeout
     * messages then run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs first, then timeout messages are recognised by their what
            // value; other messages only reach the default handling.
            super.dispatchMessage(msg);
            if (msg.what == WHAT_UNLOCK_TIME_OUT) {
                Log.d(TAG, "dispatchMessage: UNLOCK_TIME_OUT");
                // The flag is set before reporting, so a cloud-call reply that arrives afterwards
                // is not reported a second time.
                isUnlockTimeOut = true;
                // A missing obj is reported as the empty string. For example, an HTTP refusal with
                // the message "offline" followed by 2000 ms with no reply reports (3, "offline").
                onUnlockFail(3, msg.obj == null ? "" : (String) msg.obj);
            }
        }
    };
}
