/*
 * Opens the message centre against the ParkingCloud backend and waits for both summary texts. It
 * then follows the order row to its list. The started intent is read from the shadow and built
 * into a CPMsgListActivity, which must show two rows, the second being the departure message,
 * under the order title.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre and the parking messages of each kind.
 */
@RunWith(RobolectricTestRunner.class)
public class CPMessagesTest {

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    @Test
    public void theCentreShowsTheLatestOfEachKindAndOpensItsList() throws Exception {
        CPMyMsgActivity centre = Robolectric.buildActivity(CPMyMsgActivity.class).setup().get();
        TextView orders = centre.findViewById(R.id.txt_my_msg_order_content);
        TextView notices = centre.findViewById(R.id.txt_my_msg_notify_content);
        // Both summaries load asynchronously, so the wait is for each text to be non-empty.
        ParkingCloud.waitFor(() -> orders.length() > 0 && notices.length() > 0);
        assertEquals("粤A12345 已进入科技园停车场", orders.getText().toString());
        assertEquals("科技园停车场月卡价格为每月 300 元", notices.getText().toString());

        centre.findViewById(R.id.lly_my_msg_order).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        // The order row must pass type 1. The default of 0 makes a missing extra fail this check.
        assertEquals(1, open.getIntExtra("type", 0));
        CPMsgListActivity list = Robolectric.buildActivity(CPMsgListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.rcv_msg_tab1_record);
        // Two laid-out rows must exist before getChildAt(1) is read.
        ParkingCloud.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("粤A67890 已驶出科技园停车场",
                ((TextView) rows.getChildAt(1).findViewById(R.id.msg_pay_context_tab1)).getText().toString());
        assertEquals("订单消息", ((TextView) list.findViewById(R.id.cp_center_title)).getText().toString());
    }
}
