/*
 * RecyclerView adapter, built on BaseQuickAdapter, that binds each IGDetailItem to a grid row.
 * convert picks a thumbnail URL, loads it into the card image through Glide, and shows the video
 * badge only for media_type 2. The URL comes from image_versions, or from the image_versions2
 * candidates when the first list is null or empty.
 */
package com.example.linkai.instasave.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.linkai.instasave.Models.IGDetailItem;
import com.example.linkai.instasave.Models.IGImage;
import com.example.linkai.instasave.R;

import java.util.List;

public class IGListAdapter extends BaseQuickAdapter<IGDetailItem, BaseViewHolder> {

    public IGListAdapter(List<IGDetailItem> data){
        super(R.layout.ig_list_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IGDetailItem item) {
        String thumbUrl = thumbUrlFromItem(item);
        // Without a thumbnail URL a recycled row is cleared, so it shows nothing of an earlier item.
        if (thumbUrl != null) {
            ImageView cardImageView = helper.getView(R.id.cardImageView);

            Glide.with(mContext).load(thumbUrl).into(cardImageView);

            ImageView videoFlag = helper.getView(R.id.videoFlag);
            // The badge is set in both branches because rows are recycled and may still show it
            // from an earlier video item.
            if (item.media_type == 2) {
                videoFlag.setVisibility(View.VISIBLE);
            } else {
                videoFlag.setVisibility(View.GONE);
            }
        } else {
            Glide.with(mContext).clear(helper.<View>getView(R.id.cardImageView));
            helper.getView(R.id.videoFlag).setVisibility(View.GONE);
        }
    }

    private String thumbUrlFromItem(IGDetailItem item) {
        if (item != null) {
            if (item.image_versions != null && item.image_versions.size() > 0) {
                return thumbUrlFromImages(item.image_versions);
            } else {
                if (item.image_versions2 != null) {
                    return thumbUrlFromImages(item.image_versions2.candidates);
                }
            }
        }

        return null;
    }

    /**
     * thumbUrlFromImages
     */
    private String thumbUrlFromImages(List<IGImage> listImage) {
        IGImage candidate = null;
        if (listImage != null && listImage.size() > 0) {
            // Both branches return the last entry, since for a single entry index 0 is also the
            // last; with three entries index 2 is used. IGSaveUtil.imageUrlFromItem takes the
            // first entry instead.
            if (listImage.size() > 1) {
                candidate = listImage.get(listImage.size()-1);
            } else {
                candidate = listImage.get(0);
            }
            return candidate.url;
        }

        return null;
    }
}
