/*
 * Robolectric tests that open TipDialog through TestHostActivity's showTipDialog overloads and
 * check the shown text, the button labels and which callback fires. setUp builds a new host
 * activity for each test. The callback appends "confirm" or "cancel" to choices, so comparing
 * choices.toString() checks both the order and the number of calls. Each dialog is read back
 * through latest(), which first runs pending main-looper work so the dialog just requested is the
 * most recent one.
 */
package com.brirolor.code.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.R;
import com.brirolor.code.TestHostActivity;
import com.brirolor.code.ui.dialog.TipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    private TestHostActivity activity;
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test and collects only that test's callbacks.
     */
    private final List<String> choices = new ArrayList<>();
    private final TipDialog.TipClickCallBack callBack = new TipDialog.TipClickCallBack() {
        @Override
        public void onConfirm() {
            choices.add("confirm");
        }

        @Override
        public void onCancel() {
            choices.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper, such as a queued dismissal, before the test
     * checks the dialog's state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast assumes the most recent dialog is a TipDialog; any other dialog type makes this
     * throw ClassCastException.
     */
    private static TipDialog latest() {
        idle();
        return (TipDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheTextAndHandsBackConfirm() {
        // The labels are passed cancel first, then confirm: the assertions below find "No" on
        // btn_cancel and "Yes" on btn_confirm.
        activity.showTipDialog("Delete the scene?", true, "No", "Yes", callBack);
        TipDialog dialog = latest();
        assertTrue(dialog.isShowing());
        assertEquals("Delete the scene?", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        TextView confirm = (TextView) dialog.findViewById(R.id.btn_confirm);
        assertEquals("Yes", confirm.getText().toString());
        assertEquals("No", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());

        confirm.performClick();
        // Lets any queued dismissal run before isShowing is read.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[confirm]", choices.toString());
    }

    @Test
    public void cancelButtonAndBackHandBackCancelOnce() {
        activity.showTipDialog("Leave?", callBack);
        TipDialog dialog = latest();
        dialog.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // A second dialog, closed with back, must also report cancel once, so after both paths the
        // list reads [cancel, cancel].
        activity.showTipDialog("Leave?", callBack);
        latest().onBackPressed();
        idle();
        assertEquals("[cancel, cancel]", choices.toString());
    }

    @Test
    public void aTipWithoutCancelShowsOnlyConfirmAndIsNotCancelable() {
        // With both flags false and null labels, the cancel button is GONE, and back leaves the
        // dialog showing without calling either callback.
        activity.showTipDialog("Connect to Wi-Fi first", false, false, null, null, callBack);
        TipDialog dialog = latest();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());
        assertTrue(choices.isEmpty());
    }
}
