/*
 * Follows a tap on the third grid post into IGPreviewViewActivity, and from its video and photo
 * rows into MediaPreviewActivity. Robolectric only records each start, so the preview is built
 * from the recorded intent. The expected media URLs come from the base URL that startServer
 * returns, because the server writes its URLs from the request's host.
 */
package com.example.linkai.instasave;

import static com.example.linkai.instasave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void gridItemOpensPreviewAtItAndPostsOpenTheirMedia() throws Exception {
        String server = TestSupport.startServer();
        PopularActivity popular = Robolectric.setupActivity(PopularActivity.class);
        RecyclerView grid = popular.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() >= 6);
        // Position 2 holds post03, a video.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(popular).getNextStartedActivity();
        assertEquals(IGPreviewViewActivity.class.getName(), intent.getComponent().getClassName());

        IGPreviewViewActivity preview = Robolectric.buildActivity(IGPreviewViewActivity.class, intent).setup().get();
        RecyclerView list = preview.findViewById(R.id.recyclerView);
        // The preview opens scrolled to the tapped position, 2.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        View video = list.findViewHolderForAdapterPosition(2).itemView;
        JCVideoPlayerStandard player = video.findViewById(R.id.videoPlayer);
        assertEquals(View.GONE, video.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player's first child is its VideoView, added before the poster and the Play button.
        VideoView videoView = (VideoView) player.getChildAt(0);
        assertEquals(server + "/media/post03.mp4", shadowOf(videoView).getVideoPath());
        waitFor(() -> player.thumbImageView.getDrawable() != null);
        video.performClick();
        Intent media = shadowOf(preview).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), media.getComponent().getClassName());
        assertEquals(server + "/media/post03.mp4", media.getStringExtra("MediaUrl"));
        // The intent's media type is 1 for a video and 0 for a photo, unlike the API's media_type
        // of 2 and 1.
        assertEquals(1, media.getIntExtra("MediaType", -1));

        View photo = list.findViewHolderForAdapterPosition(3).itemView;
        ImageView image = photo.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Images load asynchronously, so the test waits for the drawable before tapping.
        waitFor(() -> image.getDrawable() != null);
        photo.performClick();
        media = shadowOf(preview).getNextStartedActivity();
        assertEquals(server + "/media/post04.png", media.getStringExtra("MediaUrl"));
        assertEquals(0, media.getIntExtra("MediaType", -1));
    }
}
