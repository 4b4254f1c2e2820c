/*
 * Shows one list of parking messages: the intent's "type" picks the title and the fragment put in
 * the container, with order messages for 1 (also when the extra is missing) and notices for any
 * other value, and the back arrow closes the page.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseActivity;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.ui.fragment.CPMsgTab1Fragment;
import com.cymenia.cloudparking.ui.fragment.CPMsgTab2Fragment;

/**
 * One kind of parking message: "type" 1 the order messages, 2 the notices.
 */
public class CPMsgListActivity extends BaseActivity {

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_msg_list;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        boolean orders = getIntent().getIntExtra("type", 1) == 1;
        ((TextView) findView(R.id.cp_center_title)).setText(orders ? R.string.order_msg : R.string.notification_msg);
        findView(R.id.cp_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Skipped when the page is recreated from saved state, because the system then restores
        // the fragment already in the container.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.cp_msg_list_container, orders ? new CPMsgTab1Fragment() : new CPMsgTab2Fragment());
        }
    }
}
