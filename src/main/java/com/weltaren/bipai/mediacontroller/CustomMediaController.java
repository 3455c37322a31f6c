/*
 * Media controller that adds one text button at the bottom left. Each tap toggles the wrapped
 * VideoView between playing and paused and changes the label to the action the next tap will take.
 */
package com.weltaren.bipai.mediacontroller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 视频播放控制条：一个播放/暂停按钮，控制传入的VideoView
 */
public class CustomMediaController extends MediaController {
    private VideoView videoView;
    private TextView playButton;

    public CustomMediaController(Context context, VideoView videoView) {
        super(context);
        this.videoView = videoView;
        playButton = new TextView(context);
        playButton.setTextColor(0xFFFFFFFF);
        playButton.setBackgroundColor(0x66000000);
        playButton.setGravity(Gravity.CENTER);
        // 8dp converted to pixels and truncated; at density 2.5 this is 20px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        playButton.setPadding(padding, padding, padding, padding);
        playButton.setText("播放");
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
    }

    private void playOrPause() {
        // The label always names the opposite action: after pausing it reads play, and after
        // starting it reads pause.
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setText("播放");
        } else {
            videoView.start();
            playButton.setText("暂停");
        }
    }
}
