/*
 * The events that CloudCallService passes on to each registered listener. The SDK's connection
 * status arrives as connectionSuccess or connectionFialure, and call states arrive as incoming,
 * alerting, answer, hang-up and dial failure.
 */
package com.brirolor.call;

import com.yzx.api.UCSCameraType;

/**
 * 云对讲的连接与通话事件，在主线程回调
 */
public interface CloudCallListener {
    void connectionSuccess();

    void connectionFialure(UcsReason reason);

    void onIncomingCall(String callId, String callType, String callerUid, String nickName, String userData);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onCameraCapture(String captureInfo);

    void onDialFailed(String callId, UcsReason reason);

    void onDTMF(int dtmf);

    void onHangUp(String callId, UcsReason reason);

    void onRemoteCameraMode(UCSCameraType cameraType);

    void onNetWorkState(int state);

    void singlePass(int type);
}
