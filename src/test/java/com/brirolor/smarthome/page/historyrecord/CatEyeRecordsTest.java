/*
 * Drives the cat-eye record pages against the backend that the SmartHomeTestEnv rule provides, and
 * reads the backend's record list through fileRecords to compare with what the pages show. One
 * test lists the records and deletes one, one plays a record's second file, and one checks that a
 * removed detail page is no longer in CloudCallService's static listener list. Each detail page is
 * built from the first record the backend returns, parsed with Gson into the bean the page takes.
 */
package com.brirolor.smarthome.page.historyrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.brirolor.call.CloudCallService;
import com.brirolor.code.TestHostActivity;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;
import com.brirolor.smarthome.page.historyrecord.filerecord.FileRecordFragment;
import com.brirolor.smarthome.page.historyrecord.recorddetail.CatEyeRecordDetailFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A cat-eye's file records are listed, a date, a time and a content row each, and a record
 * is deleted from its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class CatEyeRecordsTest {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /**
     * Each call queries the backend again, so after a delete it reflects the new count.
     */
    private JsonArray fileRecords() throws Exception {
        return env.get("/smarthome/api/catEye/record?deviceNum=CE000001&type=1").getAsJsonObject("data").getAsJsonArray("list");
    }

    @Test
    public void fileRecordsAreListedAndOneIsDeleted() throws Exception {
        Machine catEye = new Machine();
        catEye.setDeviceNum("CE000001");
        FileRecordFragment list = FileRecordFragment.newInstance(catEye);
        SmartHomeTestEnv.open(list);
        // Starts the list load once the page is on screen; the expected count is then read
        // straight from the backend.
        list.refresh(false);
        int records = fileRecords().size();
        RecyclerView rcv = list.findView(R.id.rcv);
        // Each record takes three adapter rows (date, time, content), so 4 records must give 12
        // items.
        SmartHomeTestEnv.waitFor(() -> rcv.getAdapter().getItemCount() == 3 * records);

        CatEyeHistoryRecord record = new Gson().fromJson(fileRecords().get(0), CatEyeHistoryRecord.class);
        CatEyeRecordDetailFragment detail = CatEyeRecordDetailFragment.newInstance(record);
        SmartHomeTestEnv.open(detail);
        ((MToolBar) detail.findView(R.id.toolBar)).getRightTextView().performClick();
        ((TipDialog) ShadowDialog.getLatestDialog()).findViewById(com.brirolor.code.R.id.btn_confirm).performClick();
        // The delete runs asynchronously, so the backend is polled until one record is gone; a
        // failing request is rethrown as AssertionError so the test fails with its cause.
        SmartHomeTestEnv.waitFor(() -> {
            try {
                return fileRecords().size() == records - 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(records - 1, fileRecords().size());
    }

    @Test
    public void theRecordsOwnVideoIsPlayed() throws Exception {
        CatEyeHistoryRecord record = new Gson().fromJson(fileRecords().get(0), CatEyeHistoryRecord.class);
        CatEyeRecordDetailFragment detail = CatEyeRecordDetailFragment.newInstance(record);
        SmartHomeTestEnv.open(detail);
        RecyclerView files = detail.findView(R.id.rcv);
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        files.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The video path must be that of the clicked file at position 1, not of the record's first
        // file.
        assertEquals(record.getCatEyeFileList().get(1).getUrl(), shadowOf((VideoView) detail.findView(R.id.videoView)).getVideoPath());
    }

    @Test
    public void aClosedRecordPageStopsHearingCalls() throws Exception {
        CatEyeHistoryRecord record = new Gson().fromJson(fileRecords().get(0), CatEyeHistoryRecord.class);
        CatEyeRecordDetailFragment detail = CatEyeRecordDetailFragment.newInstance(record);
        TestHostActivity host = SmartHomeTestEnv.open(detail);
        // commitNow removes the fragment synchronously, so its teardown has run before the
        // assertion.
        host.getSupportFragmentManager().beginTransaction().remove(detail).commitNow();
        // mListeners is private and static and is read by reflection; the removed page must have
        // taken itself out of it.
        assertFalse(ReflectionHelpers.<java.util.List<?>>getStaticField(CloudCallService.class, "mListeners").contains(detail));
    }
}
