/*
 * Shows popular Instagram items page by page in a three-column grid. requestData asks IGManager
 * for page pageIndex and increments it, and its callback parses the JSON reply into the list the
 * adapter displays. A swipe or the refresh button resets to page 0 and clears the list; reaching
 * the end of the grid requests the next page after 100 ms. The isRefreshData and isLoadMore flags
 * tell the callback which indicator to stop. Tapping an item opens IGPreviewViewActivity with the
 * whole list and the tapped position.
 */
package com.example.linkai.instasave;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.linkai.instasave.Models.IGDetailItem;
import com.example.linkai.instasave.Models.IGItem;
import com.example.linkai.instasave.Util.StatusBarUtil;
import com.example.linkai.instasave.adapter.IGListAdapter;
import com.example.linkai.instasave.logic.interfaces.IGManager;
import com.example.linkai.instasave.logic.interfaces.IGResponseBlock;
import com.dalneno.appbase.ui.ActivityBase;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PopularActivity extends ActivityBase {
    private static final String TAG = "PopularActivity";

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefresh;

    private IGListAdapter listAdapter;

    /**
     * The same list instance that the adapter shows and addDataWithJson fills; reloadData clears
     * it.
     */
    private List<IGDetailItem> list;

    /**
     * Set by either refresh action; while it is set, each response stops the swipe indicator.
     */
    private boolean isRefreshData;

    /**
     * Set before each load-more request so that the callback reports completion or failure to the
     * adapter.
     */
    private boolean isLoadMore;

    /**
     * Next page to request: requestData sends the current value and then increments it, so the
     * first call asks for page 0.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popular);

        StatusBarUtil.setWindowStatusBarColor(this, R.color.colorNavigationBar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        list = new ArrayList<>();

        // The first page is requested before the adapter below exists; the response is shown
        // through that adapter.
        try {
            requestData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new IGListAdapter(list);
        recyclerView.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole list is passed along with the position, so the preview can page
                // through the other items.
                IGPreviewViewActivity.actionStart(PopularActivity.this, list, position);
            }
        });

        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 100 ms after the adapter asks for more.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoadMore = true;
                            // Paging stops once more than 10000 items are loaded; loadMoreEnd
                            // tells the adapter there is nothing more to load.
                            if (list.size() > 10000) {
                                listAdapter.loadMoreEnd();
                            } else {
                                try {
                                    requestData();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                    }
                }, 100);
            }
        }, recyclerView);

        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshData = true;
                reloadData();
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        TextView title = (TextView) findViewById(R.id.actionBarTitle);
        if (title != null) {
            title.setText(R.string.popular_title);
        }

        ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
        if (btnRefresh != null) {
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRefreshData = true;
                    reloadData();
                }
            });
        }
    }

    private void reloadData() {
        // A reload always starts again from page 0. Load-more state is reset only when items are
        // loaded, since paging further needs loaded items.
        pageIndex = 0;
        if (list.size() > 0) {
            isLoadMore = false;
            list.clear();
        }

        try {
            requestData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestData() throws IOException {
        Log.d(TAG, "pageIndex ------------------------------: " + pageIndex);
        // Post-increment: after a reload, page 0 is requested and pageIndex becomes 1, so the next
        // load-more asks for page 1.
        IGManager.popularInstagramWithIndex(pageIndex++, new IGResponseBlock() {
            @Override
            public void onResponse(String result) {
                if (isRefreshData) {
                    swipeRefresh.setRefreshing(false);
                }
                if (isLoadMore) {
                    listAdapter.loadMoreComplete();
                }
                // New items are appended to the shared list, and the adapter is handed that same
                // list again.
                addDataWithJson(result);
                listAdapter.setNewData(list);
                listAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Exception e) {
                Log.d(TAG, "Error ------------------------------: " + e.toString());
                // After a failed refresh the list, which may now be empty, is shown again so the
                // grid matches it.
                if (isRefreshData) {
                    swipeRefresh.setRefreshing(false);
                    listAdapter.setNewData(list);
                    listAdapter.notifyDataSetChanged();
                }
                if (isLoadMore) {
                    // loadMoreFail lets the adapter offer another try at the same end of the list.
                    listAdapter.loadMoreFail();
                }
            }
        });
    }

    private void addDataWithJson(String json) {
        // A null response adds nothing, and so does an empty body or one without an items list.
        if (json != null) {
            Gson gson = new Gson();
            // Gson fills IGItem from the reply; its items and status fields are the ones read
            // below.
            IGItem item = gson.fromJson(json, IGItem.class);
            if (item == null || item.items == null) {
                return;
            }
            for (IGDetailItem detailItem : item.items) {
                list.add(detailItem);
            }
            Log.d(TAG, "status >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>: " + item.status + " count: " + list.size());
        }
    }

}
