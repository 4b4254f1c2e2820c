/*
 * Shows a QR code built from the SSID and password passed to newInstance. The two strings travel
 * in the arguments Bundle and are read back in onBindView. There they are packed into one JSON
 * object and encoded as a square bitmap whose edge comes from a dimension resource. The toolbar's
 * left button pops the page.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.qrcode.zxing.QRCodeEncoder;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：把 WiFi 名称与密码做成二维码，摄像机对着手机屏幕扫码后连上该 WiFi
 */
public class QRCodeShowFragment extends SwipeBackBaseFragment {

    private CustomToolBar toolBal;

    public static QRCodeShowFragment newInstance(String ssid, String psw) {
        Bundle args = new Bundle();
        // The keys "ssid" and "psw" must match the ones read back in onBindView and used in the
        // JSON text.
        args.putString("ssid", ssid);
        args.putString("psw", psw);
        QRCodeShowFragment fragment = new QRCodeShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_qrcode_show;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        toolBal.setTitle("配网二维码");
        toolBal.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // the code's text: {"ssid":..., "psw":...}
        String text;
        try {
            // JSONObject.put drops the key when the value is null, so a missing SSID or password
            // is left out of the encoded text rather than written as null.
            text = new JSONObject().put("ssid", getArguments().getString("ssid"))
                    .put("psw", getArguments().getString("psw")).toString();
        } catch (JSONException e) {
            // For String values, put only fails on a null name, and both names here are literals,
            // so an unchecked exception is enough.
            throw new IllegalStateException(e);
        }
        // getDimensionPixelSize converts the dimension to whole pixels, and that pixel count is
        // the bitmap's edge length.
        Bitmap code = QRCodeEncoder.syncEncodeQRCode(text, getResources().getDimensionPixelSize(R.dimen.camera_qrcode_size));
        ((ImageView) findView(R.id.imv_qrcode)).setImageBitmap(code);
    }
}
