/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.vmscloudsdk;

import com.tplink.vmscloudsdk.bean.VMSAudioCapability;
import com.tplink.vmscloudsdk.bean.VMSDeviceModuleSpec;
import com.tplink.vmscloudsdk.bean.VMSSDKDevice;
import com.tplink.vmscloudsdk.bean.VMSSDKProject;
import com.tplink.vmscloudsdk.bean.VMSSDKRegion;
import com.tplink.vmscloudsdk.bean.VMSSDKSearchVideoResult;
import com.tplink.vmscloudsdk.bean.VMSSDKStorage;
import com.tplink.vmscloudsdk.bean.VMSSDKStorageList;
import com.tplink.vmscloudsdk.cloudctx.VMSReqListener;
import com.tplink.vmscloudsdk.cloudctx.VMSSDKResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VMSSDKContext {
    /** the error of a request for a camera that the platform doesn't know, or before sign-in */
    public static final int ERR_NO_DEVICE = -40106;
    public static final int ERR_NOT_LOGGED_IN = -40401;

    private final VMSCloudSDK sdk;
    private final ExecutorService async = Executors.newSingleThreadExecutor();
    private final VMSDevAddContext devAddContext;
    private boolean asyncCall;
    private int requestId;
    private String token;
    private int enterpriseId;
    private String projectId;

    VMSSDKContext(VMSCloudSDK sdk) {
        this.sdk = sdk;
        devAddContext = new VMSDevAddContext(this, sdk);
    }

    /** answers on the SDK's own thread once async calls are on, else at once */
    <T> void answer(VMSReqListener<T> listener, int errCode, T data) {
        if (listener == null) {
            return;
        }
        Runnable r = () -> listener.callBack(new VMSSDKResponse<>(errCode, data));
        if (asyncCall) {
            async.execute(r);
        } else {
            r.run();
        }
    }

    boolean loggedIn() {
        return token != null;
    }

    public void enableAsyncCall() {
        asyncCall = true;
    }

    public int genRequestID() {
        return ++requestId;
    }

    public void reqSetTokenToComm(String account, String token, VMSReqListener<Void> listener) {
        boolean ok = account != null && token != null && !token.isEmpty();
        this.token = ok ? token : null;
        answer(listener, ok ? 0 : ERR_NOT_LOGGED_IN, null);
    }

    public void setCurrentEnterpriseID(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setCurrentProject(String projectId) {
        this.projectId = projectId;
    }

    public void reqGetRootProjects(VMSReqListener<List<VMSSDKProject>> listener) {
        answer(listener, loggedIn() ? 0 : ERR_NOT_LOGGED_IN, Collections.singletonList(new VMSSDKProject(projectId)));
    }

    public void reqGetRootRegions(String projectId, VMSReqListener<List<VMSSDKRegion>> listener) {
        answer(listener, loggedIn() ? 0 : ERR_NOT_LOGGED_IN, Collections.singletonList(new VMSSDKRegion(projectId + "-root")));
    }

    public VMSDevAddContext getDevAddContext() {
        return devAddContext;
    }

    /** the device id of a camera's QR code number (its prefix and suffix taken off) */
    public void reqGetDeviceIDByQRCode(String projectId, String qrCode, VMSReqListener<String> listener) {
        if (!loggedIn() || qrCode == null || qrCode.equals("null")) {
            answer(listener, loggedIn() ? ERR_NO_DEVICE : ERR_NOT_LOGGED_IN, null);
            return;
        }
        answer(listener, 0, sdk.cameraByQr(qrCode, true).id);
    }

    public VMSSDKPlayer createCloudSDKPlayer(VMSSDKDevice device) {
        return new VMSSDKPlayer(this, device);
    }

    public VMSSDKPlayer createTalkPlayer(VMSSDKDevice device) {
        return new VMSSDKPlayer(this, device);
    }

    public void reqGetDeviceModuleSpec(String devId, String parentId, VMSReqListener<VMSDeviceModuleSpec> listener) {
        boolean known = sdk.camera(devId) != null;
        answer(listener, known ? 0 : ERR_NO_DEVICE, known ? new VMSDeviceModuleSpec(true) : null);
    }

    public void reqGetDeviceAudioCapability(String devId, String parentId, boolean speaker, boolean microphone,
                                            VMSReqListener<VMSAudioCapability> listener) {
        boolean known = sdk.camera(devId) != null;
        answer(listener, known ? 0 : ERR_NO_DEVICE,
                known ? new VMSAudioCapability(new VMSAudioCapability.SpeakerInfo(new int[]{8000, 16000}), new VMSAudioCapability.MicrophoneInfo(1, 1)) : null);
    }

    public void reqMotorMove(int angle, int speed, int time, String devId, VMSReqListener<Void> listener) {
        VMSCloudSDK.Camera c = sdk.camera(devId);
        if (c != null) {
            synchronized (c) {
                c.stop();
                c.moveAngle = angle;
                c.moveStart = System.currentTimeMillis();
            }
        }
        answer(listener, c != null ? 0 : ERR_NO_DEVICE, null);
    }

    public void reqMotorStop(String devId, VMSReqListener<Void> listener) {
        VMSCloudSDK.Camera c = sdk.camera(devId);
        if (c != null) {
            c.stop();
        }
        answer(listener, c != null ? 0 : ERR_NO_DEVICE, null);
    }

    public void reqGetFlipType(String devId, String parentId, VMSReqListener<Integer> listener) {
        VMSCloudSDK.Camera c = sdk.camera(devId);
        answer(listener, c != null ? 0 : ERR_NO_DEVICE, c != null ? c.flipType : null);
    }

    public void reqSetFlipType(int type, String devId, String parentId, VMSReqListener<Void> listener) {
        VMSCloudSDK.Camera c = sdk.camera(devId);
        if (c != null) {
            c.flipType = type;
        }
        answer(listener, c != null ? 0 : ERR_NO_DEVICE, null);
    }

    /** each camera has one SD card, numbered after the camera */
    public void reqGetStorageById(List<Long> deviceIds, VMSReqListener<List<VMSSDKStorageList>> listener) {
        List<VMSSDKStorageList> list = new ArrayList<>();
        for (Long id : deviceIds) {
            if (sdk.camera(String.valueOf(id)) != null) {
                list.add(new VMSSDKStorageList(Collections.singletonList(new VMSSDKStorage(id))));
            }
        }
        answer(listener, list.isEmpty() ? ERR_NO_DEVICE : 0, list);
    }

    /**
     * the hour-long clips that the camera recorded on the day of the time given (seconds): it
     * records around the clock, and its SD card keeps the last seven days
     */
    public void reqSearchVideo(String devId, String storageId, long dayTime, int eventType, int maxCount,
                               VMSReqListener<List<VMSSDKSearchVideoResult>> listener) {
        VMSCloudSDK.Camera c = sdk.camera(devId);
        if (c == null || !devId.equals(storageId)) {
            answer(listener, ERR_NO_DEVICE, null);
            return;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dayTime * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long dayStart = day.getTimeInMillis() / 1000;
        List<VMSSDKSearchVideoResult> clips = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        long since = now / 3600 * 3600 - 7 * 86400;
        for (long t = Math.max(dayStart, since); t + 3600 <= Math.min(now, dayStart + 86400) && clips.size() <= maxCount; t += 3600) {
            clips.add(new VMSSDKSearchVideoResult(t, t + 3600, new int[]{0}));
        }
        answer(listener, 0, clips);
    }
}
