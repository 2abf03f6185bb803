/*
 * Adapter for the preview list that shows each item either as a still image or in a video player
 * within the same row layout. convert stores the row's item and views in fields, then hands off by
 * media_type to one of two handlers that read those fields. The handlers are therefore only valid
 * right after convert has set them.
 */
package com.example.linkai.instasave.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.linkai.instasave.Models.IGDetailItem;
import com.example.linkai.instasave.R;
import com.example.linkai.instasave.Util.IGSaveUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class IGPreviewListAdapter extends BaseQuickAdapter<IGDetailItem, BaseViewHolder> {

    private IGDetailItem detailItem = null;
    private ImageView imageView;
    private JCVideoPlayerStandard videoPlayer;

    public IGPreviewListAdapter(List<IGDetailItem> data){
        super(R.layout.ig_preview_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IGDetailItem item) {
        detailItem = item;
        imageView = helper.getView(R.id.imageView);
        videoPlayer = helper.getView(R.id.videoPlayer);

        // Types other than 1 and 2, and a null URL in either handler, leave both views' visibility
        // as it was, which in a recycled row is the previous item's.
        if (item.media_type == 1) {
            handleImagePreview();
        } else if (item.media_type == 2) {
            handleVideoPreview();
        }
    }

    /**
     * ImagePreview
     */
    private void handleImagePreview() {
        String imageUrl = IGSaveUtil.imageUrlFromItem(detailItem);
        if (imageUrl != null) {
            imageView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            Log.d("IGPreviewListAdapter", "imageUrl ----- " + imageUrl);
            Glide.with(mContext).load(imageUrl).into(imageView);
        }
    }

    /**
     * VideoPreview
     */
    private void handleVideoPreview() {
        String videoUrl = IGSaveUtil.videoUrlFromItem(detailItem);
        if (videoUrl != null) {
            imageView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);

            videoPlayer.setUp(videoUrl, 0, "");

            String thumbUrl = IGSaveUtil.imageUrlFromItem(detailItem);
            // The poster frame uses the item's image URL, which may be null when the item has no
            // image versions.
            Glide.with(mContext).load(thumbUrl).into(videoPlayer.thumbImageView);
        }
    }
}
