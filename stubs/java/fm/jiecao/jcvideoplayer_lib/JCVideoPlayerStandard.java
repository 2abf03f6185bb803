/*
 * Stand-in for the JiaoZi video player (fm.jiecao.jcvideoplayer_lib), which no registry here
 * serves: a dark video area with the platform's VideoView, the poster over it and a centred
 * "Play" button. setUp gives the URL; tapping Play hides the poster and the button and starts the
 * video, and the button shows again when the video ends.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class JCVideoPlayerStandard extends FrameLayout {

    public ImageView thumbImageView;

    private final VideoView videoView;

    private final Button playButton;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new Button(context);
        playButton.setText("Play");
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setOnClickListener(v -> {
            thumbImageView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnCompletionListener(mp -> playButton.setVisibility(View.VISIBLE));
    }

    public void setUp(String url, int screen, Object... objects) {
        thumbImageView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        videoView.setVideoPath(url);
    }
}
