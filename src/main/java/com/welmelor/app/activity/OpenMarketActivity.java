/*
 * Both views share one click handler: tapping the image starts the web page activity with the url
 * extra and then finishes, tapping close only finishes.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.base.BaseActivity;

/**
 * 开门后的红包广告：显示 imageUrl 的图，点图打开 url 的网页，点关闭离开
 */
public class OpenMarketActivity extends BaseActivity {

    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_market;
    }

    @Override
    protected void initView() {
        ImageView iv_market = (ImageView) findViewById(R.id.iv_market);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).into(iv_market);
        iv_market.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.iv_market) {
            startActivity(new Intent(this, H5ActiveActivity.class).putExtra("url", url));
        }
        // Runs for either view, so this page closes even after opening the web page.
        finish();
    }
}
