package com.example.linkai.instasave;

import static com.example.linkai.instasave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PopularTest {

    private PopularActivity popular;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        popular = Robolectric.setupActivity(PopularActivity.class);
        grid = popular.findViewById(R.id.recyclerView);
    }

    private int count() {
        return grid.getAdapter().getItemCount();
    }

    /** Waits for the nine posts of the stand-in, then for the empty page after them. */
    private void waitForAllPages() throws Exception {
        waitFor(() -> count() == 9);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(9, count());
    }

    @Test
    public void firstPageFillsThreeColumnsWithBadgeOnVideos() throws Exception {
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        waitFor(() -> count() >= 6);
        for (int position = 0; position < 6; position++) {
            View item = grid.findViewHolderForAdapterPosition(position).itemView;
            int badge = position == 2 || position == 5 ? View.VISIBLE : View.GONE;
            assertEquals(badge, item.findViewById(R.id.videoFlag).getVisibility());
            ImageView thumbnail = item.findViewById(R.id.cardImageView);
            waitFor(() -> thumbnail.getDrawable() != null);
        }
    }

    @Test
    public void endLoadsNextPagesAndRefreshReloadsFromFirst() throws Exception {
        waitForAllPages();

        popular.findViewById(R.id.btnRefresh).performClick();
        assertEquals(0, count());
        waitForAllPages();

        SwipeRefreshLayout swipeRefresh = popular.findViewById(R.id.swipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        waitForAllPages();
        assertFalse(swipeRefresh.isRefreshing());

        popular.findViewById(R.id.btnBack).performClick();
        assertTrue(popular.isFinishing());
    }
}
