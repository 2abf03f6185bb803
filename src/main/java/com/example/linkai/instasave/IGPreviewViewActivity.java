/*
 * Shows a list of posts in a vertical RecyclerView and opens MediaPreviewActivity for the one
 * tapped. actionStart packs the list and a start position into the Intent, and onCreate reads both
 * back, feeds the list to IGPreviewListAdapter and scrolls to the position. The click handler
 * indexes the same deserialised list the adapter shows, so adapter positions and list indices
 * match. media_type 2 sends the video URL, and every other type sends the image URL.
 */
package com.example.linkai.instasave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalneno.appbase.ui.ActivityBase;
import com.example.linkai.instasave.Models.IGDetailItem;
import com.example.linkai.instasave.Util.IGSaveUtil;
import com.example.linkai.instasave.adapter.IGPreviewListAdapter;
import com.example.linkai.instasave.constants.ParseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded posts one below the other, from a given position; tapping one opens its media.
 */
public class IGPreviewViewActivity extends ActivityBase {

    /**
     * The list is copied into an ArrayList because putExtra needs a Serializable, and IGDetailItem
     * with its nested types is Serializable; later changes to the caller's list don't reach the
     * screen.
     */
    public static void actionStart(Context context, List<IGDetailItem> items, int position) {
        Intent i = new Intent(context, IGPreviewViewActivity.class);
        i.putExtra("Items", new ArrayList<>(items));
        i.putExtra("Position", position);
        context.startActivity(i);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ig_preview);

        // The list arrives as a fresh deserialised copy, not the caller's objects; the cast is
        // unchecked because extras lose generic types.
        final List<IGDetailItem> items = (List<IGDetailItem>) getIntent().getSerializableExtra("Items");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        IGPreviewListAdapter adapter = new IGPreviewListAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IGDetailItem item = items.get(position);
                if (item.media_type == 2) {
                    MediaPreviewActivity.actionStart(IGPreviewViewActivity.this,
                            IGSaveUtil.videoUrlFromItem(item), ParseConstants.MEDIA_TYPE_VIDEO);
                } else {
                    MediaPreviewActivity.actionStart(IGPreviewViewActivity.this,
                            IGSaveUtil.imageUrlFromItem(item), ParseConstants.MEDIA_TYPE_IMAGE);
                }
            }
        });
        // Scrolls only after the adapter is set; a missing extra falls back to the top.
        recyclerView.scrollToPosition(getIntent().getIntExtra("Position", 0));
    }
}
