/*
 * Checks that LoadMoreRecyclerView calls its LoadMoreListener once when scrolled to the end, not
 * again while that load is pending, and once more after new rows arrive and loadMoreFinish is
 * called. The list is 500 px tall with 100 px rows, so about five rows show. A short scroll stays
 * clear of the end, and a huge scroll is stopped at it.
 */
package com.brirolor.code.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.TestHostActivity;
import com.brirolor.code.ui.loadmoreview.listener.LoadMoreListener;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreTest {

    /**
     * Built with the true flag; the test expects getItemCount to be one more than the number of
     * rows, 21 for 20.
     */
    static class RowAdapter extends LoadMoreRecycleAdapter<RecyclerView.ViewHolder> {
        private final List<String> rows;

        RowAdapter(List<String> rows) {
            super(rows, true);
            this.rows = rows;
        }

        @Override
        public RecyclerView.ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed height of 100 px per row makes scroll distances countable: 300 px moves
            // three rows.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindMViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }
    }

    private static void addPage(List<String> rows) {
        int start = rows.size();
        // Each page adds 20 rows numbered on from the current size, so the second page holds
        // records 20 to 39.
        for (int i = 0; i < 20; i++) {
            rows.add("record " + (start + i));
        }
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageOnceUntilFinished() {
        TestHostActivity activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        final List<String> rows = new ArrayList<>();
        addPage(rows);
        final RowAdapter adapter = new RowAdapter(rows);
        final LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        final int[] requests = new int[1];
        list.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMoreData() {
                requests[0]++;
            }
        });
        ((ViewGroup) activity.findViewById(TestHostActivity.CONTAINER_ID)).addView(list,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, adapter.getItemCount());

        // After 300 px, the rows in view run to about the eighth of 21 items, far from the end.
        list.scrollBy(0, 300);
        assertEquals("not yet at the end", 0, requests[0]);
        // The huge distance is stopped at the last item, which triggers the first request.
        list.scrollBy(0, 100000);
        assertEquals(1, requests[0]);
        // Reaching the end again before loadMoreFinish must not ask again.
        list.scrollBy(0, 100000);
        assertEquals("still loading", 1, requests[0]);

        addPage(rows);
        adapter.notifyDataSetChanged();
        // Rows are added and the adapter is notified first; loadMoreFinish then allows a new
        // request, and idling runs the layout for the 41 items.
        list.loadMoreFinish();
        shadowOf(Looper.getMainLooper()).idle();
        // The new end lies past the old one, so this scroll sends the second request.
        list.scrollBy(0, 100000);
        assertEquals(2, requests[0]);
    }
}
