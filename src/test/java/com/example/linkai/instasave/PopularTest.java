/*
 * Checks PopularActivity's three-column grid against the in-process API server, whose media folder
 * yields nine posts in pages of six. Replies arrive on the main looper from other threads, so the
 * tests poll with waitFor and idle instead of asserting at once. The tests cover the first page,
 * paging to the end, both kinds of refresh and back, and a server that fails and then sends empty
 * bodies.
 */
package com.example.linkai.instasave;

import static com.example.linkai.instasave.TestSupport.idle;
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

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;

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
        // Nine posts arrive as 6 then 3; the next request returns no items, and the extra second
        // lets it come back so the count shows it added nothing.
        waitFor(() -> count() == 9);
        idle(1000);
        assertEquals(9, count());
    }

    @Test
    public void firstPageFillsThreeColumnsWithBadgeOnVideos() throws Exception {
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        waitFor(() -> count() >= 6);
        for (int position = 0; position < 6; position++) {
            View item = grid.findViewHolderForAdapterPosition(position).itemView;
            // Files sort by name, so the third and sixth posts are videos, post03.mp4 among them.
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
        // setRefreshing(true) does not call the listener, so the private mListener field is read
        // by reflection and called as a pull would; renaming that field in the support library
        // breaks this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        waitForAllPages();
        assertFalse(swipeRefresh.isRefreshing());

        popular.findViewById(R.id.btnBack).performClick();
        assertTrue(popular.isFinishing());
    }

    @Test
    public void failedThenEmptyPagesLeaveTheGridEmptyAndRefreshLoadsFromFirst() throws Exception {
        // The port is kept so the empty server below binds the one that the app's server setting
        // still names.
        int port = URI.create(TestSupport.startServer()).getPort();
        TestSupport.stopServer();
        popular = Robolectric.setupActivity(PopularActivity.class);
        grid = popular.findViewById(R.id.recyclerView);
        // With nothing listening, the first request fails; 300 ms lets the failure reach the main
        // thread.
        idle(300);

        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        empty.createContext("/", exchange -> {
            // Length -1 sends a 200 with no body, so every page comes back empty.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            popular.findViewById(R.id.btnRefresh).performClick();
            idle(300);
        } finally {
            empty.stop(0);
        }
        assertEquals(0, count());

        // Binds that port again, since startServer reuses the port in ig.server.url.
        TestSupport.startServer();
        popular.findViewById(R.id.btnRefresh).performClick();
        waitForAllPages();
    }
}
