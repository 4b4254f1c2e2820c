/*
 * Checks the parking profile page against the ParkingCloud backend. The name and account shown
 * come from the UserInfo that the rule stored. The auto-lift switch is turned on in one instance
 * and must read as on in a second, freshly built instance, then it is switched off again. Each
 * profile row, when clicked, must start its matching page.
 */
package com.cymenia.cloudparking.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Switch;
import android.widget.TextView;

import com.cymenia.cloudparking.ParkingCloud;
import com.cymenia.cloudparking.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The parking profile, its auto-lift switch and the pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CPMyActivityTest {

    @Rule
    public final ParkingCloud cloud = new ParkingCloud();

    @Test
    public void showsTheResidentKeepsTheAutoLiftSwitchAndOpensItsPages() throws Exception {
        CPMyActivity my = Robolectric.buildActivity(CPMyActivity.class).setup().get();
        assertEquals("Resident", ((TextView) my.findViewById(R.id.txt_my_name)).getText().toString());
        assertEquals("13800000000", ((TextView) my.findViewById(R.id.txt_my_account)).getText().toString());

        Switch autoLift = my.findViewById(R.id.switch_my_auto_lock);
        autoLift.setChecked(true);
        ActivityController<CPMyActivity> again = Robolectric.buildActivity(CPMyActivity.class).setup();
        Switch reloaded = again.get().findViewById(R.id.switch_my_auto_lock);
        // The second page loads the setting asynchronously, so the test waits until its switch
        // turns on.
        ParkingCloud.waitFor(reloaded::isChecked);
        // Switching back off returns the setting to off once the check is done.
        reloaded.setChecked(false);

        // rows and pages are parallel arrays: clicking the row at index i must start the page at
        // the same index.
        int[] rows = {R.id.lly_my_msg, R.id.lly_my_feedback, R.id.lly_my_contact_us, R.id.lly_my_record, R.id.lly_my_car};
        Class<?>[] pages = {CPMyMsgActivity.class, CPSuggestActivity.class, CPAboutActivity.class,
                CPParkRecordActivity.class, CPMyCarActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // performClick returns true only when a click listener is set, so a row with no
            // handler fails here.
            assertTrue(my.findViewById(rows[i]).performClick());
            assertEquals(pages[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
