/*
 * Shows SelectStringListDialog over a plain activity with a title, a chosen::set listener and
 * three strings. The test then checks the title view, the adapter count and the text of the third
 * row. Tapping that row must report index 2 and close the dialog.
 */
package com.brirolor.global.ui.selectstringdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SelectStringListDialogTest {

    @Test
    public void showsTheChoicesAndHandsBackTheOneTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // -1 means nothing has been chosen yet, so the later value of 2 can only come from the
        // tap.
        AtomicInteger chosen = new AtomicInteger(-1);
        SelectStringListDialog dialog = new SelectStringListDialog(activity, "选择模式", chosen::set,
                Arrays.asList("单曲循环", "顺序播放", "随机播放"));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("选择模式", ((TextView) dialog.findViewById(R.id.tv_select_title)).getText().toString());
        ListView list = dialog.findViewById(R.id.lv_select_string);
        // The list is measured and laid out by hand so that its rows exist as child views;
        // getChildAt(2) needs them.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("随机播放", ((TextView) list.getChildAt(2)).getText().toString());

        // The listener receives the tapped position, 2, which is the third choice.
        shadowOf(list).performItemClick(2);
        assertEquals(2, chosen.get());
        assertFalse(dialog.isShowing());
    }
}
