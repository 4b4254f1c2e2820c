/*
 * Lists cameras found on the local network in a dialog with no title, building one text row per
 * camera when the dialog is created. Rows keep the list's order, so the position a click hands to
 * the listener indexes the same camera in the caller's list.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.global.bean.Camera;
import com.brirolor.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网内搜索到的摄像机列表：每行显示名称（没有时不显示）、UID 与 IP，点一行回调其位置。
 */
public class AreaCameraDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<Camera> cameras;
    /**
     * May stay null, and clicks are then ignored. It is read when a row is clicked, so it can be
     * set before or after the dialog is shown.
     */
    private OnItemClickListener onItemClickListener;

    public AreaCameraDialog(Context context, List<Camera> cameras) {
        super(context);
        this.cameras = cameras;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_area_camera);
        List<String> rows = new ArrayList<>();
        for (Camera camera : cameras) {
            // When the name is null, the name and its line break are both left out. A camera with
            // no name shows two lines, its UID and then its IP, while a named camera shows three.
            rows.add((camera.getName() == null ? "" : camera.getName() + "\n") + camera.getCid() + "\n" + camera.getIp());
        }
        ListView listView = (ListView) findViewById(R.id.lv_area_camera);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
