package com.weltaren.bipai.activitys.tomlive;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;

import io.vov.vitamio.widget.VideoView;

/**
 * 观看班级直播或直播回放
 */
public class PLVideoViewsActivity extends BaseActivity {

    private VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String avatar = getIntent().getStringExtra("avatar");
        String nickname = getIntent().getStringExtra("nickname");
        int liveStreaming = getIntent().getIntExtra("liveStreaming", 0);
        String videoPath = getIntent().getStringExtra("videoPath");
        setTitle(liveStreaming == 2 ? "直播回放" : "直播");

        ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(this).load(avatar).into(iv_avatar);
        }
        ((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
        TextView tv_live_state = (TextView) findViewById(R.id.tv_live_state);
        if (liveStreaming == 1) {
            tv_live_state.setText("直播中");
        } else if (liveStreaming == 2) {
            tv_live_state.setText("回放");
        }

        video_view = (VideoView) findViewById(R.id.video_view);
        if (!TextUtils.isEmpty(videoPath)) {
            video_view.setVideoPath(videoPath);
            video_view.requestFocus();
            video_view.start();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pl_video_views;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video_view.isPlaying()) {
            video_view.pause();
        }
    }
}
