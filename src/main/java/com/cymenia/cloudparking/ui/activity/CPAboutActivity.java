/*
 * Shows the app's agreement page in a WebView under a top bar whose back button closes the
 * activity. onCreate sets the layout, then initView binds the views and loads the fixed address.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymenia.cloudparking.R;

public class CPAboutActivity extends AppCompatActivity {
    /**
     * Fixed address loaded by initView when the activity is created.
     */
    String url = "http://web.example/view/my/agreementapp.html";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpabout);

        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.txt_topBar_title);

        ImageButton btn = (ImageButton) findViewById(R.id.imgBtn_topBar_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        loadUrl(url);
    }

    /**
     * webView is assigned only in initView, so a call made before onCreate has run does nothing
     * instead of failing.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            webView.reload();
        }
    }
}
