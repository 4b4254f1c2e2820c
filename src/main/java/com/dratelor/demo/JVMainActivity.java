/*
 * Lists the user's cameras from the backend and lets the user open a camera's live view or browse
 * its recordings. loadCameras runs from initUi and fills cameras and cameraAdapter together, so a
 * row position indexes both. A long tap calls listRecordings, which reconnects REMOTE_WINDOW and
 * replaces videos. onNotify re-posts each notification on handler, and onHandler starts playback
 * for code 4370 using the row's entry in videos. freeMe drops the REMOTE_WINDOW connection.
 */
package com.dratelor.demo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineSet;
import com.brirolor.global.resultcallback.ResultList3CallBack;
import com.brirolor.util.MachineTypeUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.Remote2Video;
import com.dratelor.cloud2play.Cloud2Util;
import com.dratelor.cloud2play.JVRemote2PlayBackActivity;
import com.dratelor.cloud2play.Remote2VideoAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The camera module's main page: the user's cameras (set type "3", Dratelor device types) from the
 * backend. A tap opens the camera's live view; a long tap lists today's recordings on the camera,
 * and a recording's icon opens its playback.
 */
public class JVMainActivity extends BaseActivity {

    /** the window that lists and plays recordings, beside window 0 of the live view */
    private static final int REMOTE_WINDOW = 1;

    /**
     * Kept parallel to cameraAdapter: index i here is row i of the camera list, which both item
     * listeners rely on.
     */
    private final List<Machine> cameras = new ArrayList<>();
    /**
     * Replaced as a whole by listRecordings rather than edited; onHandler checks rows against it,
     * so it must be the same list videoAdapter was given.
     */
    private ArrayList<Remote2Video> videos = new ArrayList<>();
    private ArrayAdapter<String> cameraAdapter;
    private Remote2VideoAdapter videoAdapter;
    private TextView stateTV;
    /**
     * Date string for the current day, taken when initSettings runs; the same value picks the day
     * in listRecordings and goes to playback as dateStr.
     */
    private String dateStr;

    @Override
    protected void initSettings() {
        dateStr = TimeUtil.dateToyyyy_MM_dd(new Date());
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_jv_main);
        stateTV = (TextView) findViewById(R.id.main_state);
        ListView cameraList = (ListView) findViewById(R.id.camera_list);
        cameraAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        cameraList.setAdapter(cameraAdapter);
        cameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Machine camera = cameras.get(position);
                DRATELORCameraActivity.start(JVMainActivity.this, camera.getDeviceName(), camera.getDeviceId(),
                        camera.getUserName(), camera.getDevicePwd(), "1", "1", camera);
            }
        });
        cameraList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listRecordings(cameras.get(position));
                // Returning true consumes the long tap, so the plain click listener does not also
                // fire and open the live view.
                return true;
            }
        });
        videoAdapter = new Remote2VideoAdapter(this);
        ((ListView) findViewById(R.id.remote_list)).setAdapter(videoAdapter);
        // Runs after both adapters and stateTV exist, because onSuccess and onFail write into
        // them.
        loadCameras();
    }

    private void loadCameras() {
        RestClient.builder()
                .url("/smarthome/api/device")
                .exitPageAutoCancel(this)
                .callback(new ResultList3CallBack<MachineSet>(MachineSet.class) {
                    @Override
                    public void onSuccess(List<MachineSet> data) {
                        // Both lists are cleared together to keep their indexes aligned; a null
                        // response is treated as empty and ends with the no_camera message.
                        cameras.clear();
                        cameraAdapter.clear();
                        for (MachineSet set : data == null ? new ArrayList<MachineSet>() : data) {
                            // Only sets of type "3" are scanned, and within them only machines
                            // whose device type MachineTypeUtil accepts; a set with null data is
                            // skipped.
                            if ("3".equals(set.getType()) && set.getData() != null) {
                                for (Machine machine : set.getData()) {
                                    if (MachineTypeUtil.isDratelor(machine.getDeviceType())) {
                                        cameras.add(machine);
                                        cameraAdapter.add(machine.getDeviceName());
                                    }
                                }
                            }
                        }
                        // Example: one type "3" set holding one accepted camera gives one row and
                        // camera_tip; no accepted camera gives no_camera.
                        stateTV.setText(cameras.isEmpty() ? R.string.no_camera : R.string.camera_tip);
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        stateTV.setText(msg);
                    }
                })
                .build()
                .get();
    }

    /** connects the camera in REMOTE_WINDOW and shows its recordings of today */
    private void listRecordings(Machine camera) {
        // Drops any earlier connection on this window first, so a second long tap replaces the
        // previous camera.
        Cloud2Util.disconnect(REMOTE_WINDOW);
        // Only the camera's id, user name and password come from the Machine; the other
        // constructor arguments are constants.
        Device device = new Device("", 0, camera.getDeviceId(), camera.getUserName(), camera.getDevicePwd(), false, 1);
        Channel channel = device.getChannelList().get(0);
        // Sets the channel index to REMOTE_WINDOW, the same value later passed to octRemoteList,
        // disconnect and playback.
        channel.setIndex(REMOTE_WINDOW);
        int ret = Cloud2Util.connect(channel, null, "");
        // Any return above 255 counts as connected; 255 or less is shown as the error code and
        // empties the list.
        if (ret > 255) {
            videos = Cloud2Util.octRemoteList(REMOTE_WINDOW, dateStr);
            stateTV.setText(videos.isEmpty() ? getString(R.string.no_recording) : camera.getDeviceName());
        } else {
            videos = new ArrayList<>();
            stateTV.setText("视频连接失败，错误码=" + ret);
        }
        // The adapter gets the new list in both branches, so a failed connect clears the
        // recordings shown before.
        videoAdapter.setData(videos);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Each notification is repackaged unchanged as a Message on handler; nothing is filtered
        // here.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Only code 4370 is acted on; the bound check drops taps on rows that no longer exist after a
     * newer listRecordings made videos shorter.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // 4370: a recording's icon was tapped, arg1 is its row
        if (what == 4370 && arg1 < videos.size()) {
            Intent intent = new Intent(this, JVRemote2PlayBackActivity.class);
            intent.putExtra("windowIndex", REMOTE_WINDOW);
            // Playback gets the window, a fixed channel 1, the recording's acBuffStr and start
            // time, and the same dateStr the list was fetched for.
            intent.putExtra("channelOfChannel", 1);
            intent.putExtra("acBuffStr", videos.get(arg1).acBuffStr);
            intent.putExtra("dateStr", dateStr);
            intent.putExtra("fileStartTime", videos.get(arg1).startTime);
            startActivity(intent);
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // Releases the connection listRecordings made; listRecordings also calls disconnect before
        // any connect exists.
        Cloud2Util.disconnect(REMOTE_WINDOW);
    }
}
