/*
 * Shows the first picture of a URL list passed in the intent, along with how many URLs the list
 * holds. onBindView reads the list into two fields, and initView then fills the image and text
 * views from them.
 */
package com.brirolor.smarthome.page.inforecord;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.smarthome.R;

import java.util.List;

public class PictureDisplayActivity extends BaseActivity {
    private String photoUrl;
    private int photoCount;

    @Override
    protected Object setLayout() {
        return R.layout.activity_picture_display;
    }

    @Override
    protected void onBindView(Bundle saveBundle) {
        // The list comes from the "urlList" extra; if it is absent, photoCount stays 0 and
        // photoUrl stays null.
        List<String> list = getIntent().getStringArrayListExtra("urlList");
        if (list != null) {
            if (list.size() > 0) {
                photoUrl = list.get(0);
                Log.d(TAG, "onBindView: photoUrl=" + photoUrl);
            }
            // With three URLs, for example, the text shows "3" and only the first URL is loaded.
            photoCount = list.size();
        }
        initView();
    }

    private void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.imvPhoto);
        TextView textView = (TextView) findViewById(R.id.picture_display_text);
        textView.setText(String.valueOf(photoCount));
        // When no URL is present, the image view keeps whatever its layout defines.
        if (photoUrl != null) {
            Glide.with(getContext()).load(photoUrl).into(imageView);
        }
    }

}
