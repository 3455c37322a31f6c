/*
 * Plays a live stream or its replay from the videoPath extra and shows the host's avatar and
 * nickname. The liveStreaming extra picks the mode: 1 is live, 2 is replay, and any other value (0
 * when absent) keeps the live title with no state label. Only live mode with a chatRoomId builds
 * the chat list and a LiveHelper, which joins the room in onCreate and leaves it in onDestroy.
 */
package com.weltaren.bipai.activitys.tomlive;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weltaren.bipai.R;
import com.weltaren.bipai.Utils.LiveHelper;
import com.weltaren.bipai.activitys.BaseActivity;
import com.weltaren.bipai.activitys.tomlive.adapter.ChatMsgListAdapter;
import com.weltaren.bipai.activitys.tomlive.uiview.HeartLayout;
import com.weltaren.bipai.activitys.tomlive.widget.ChatEntity;

import java.util.ArrayList;

import io.vov.vitamio.widget.VideoView;

/**
 * 观看班级直播或直播回放；观看直播时加入直播间的聊天群，显示聊天和点赞，离开时退出
 */
public class PLVideoViewsActivity extends BaseActivity {

    private VideoView video_view;
    private LiveHelper mLiveHelper;
    private String chatRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String avatar = getIntent().getStringExtra("avatar");
        String nickname = getIntent().getStringExtra("nickname");
        int liveStreaming = getIntent().getIntExtra("liveStreaming", 0);
        String videoPath = getIntent().getStringExtra("videoPath");
        // 2 gives the replay title; 1 and every other value give the live title.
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
        // With no path the player is never started, but the rest of the screen still shows.
        if (!TextUtils.isEmpty(videoPath)) {
            video_view.setVideoPath(videoPath);
            video_view.requestFocus();
            video_view.start();
        }

        chatRoomId = getIntent().getStringExtra("chatRoomId");
        // The message list starts empty and is shared by the adapter and LiveHelper; the room
        // listener is set up before the join call.
        if (liveStreaming == 1 && !TextUtils.isEmpty(chatRoomId)) {
            ListView lvmessage = (ListView) findViewById(R.id.lvmessage);
            ChatMsgListAdapter chatMsgListAdapter = new ChatMsgListAdapter(this, lvmessage, new ArrayList<ChatEntity>());
            lvmessage.setAdapter(chatMsgListAdapter);
            mLiveHelper = new LiveHelper(this, lvmessage, chatMsgListAdapter, (TextView) findViewById(R.id.member_join),
                    (HeartLayout) findViewById(R.id.heart_layout));
            mLiveHelper.initTIMListener(chatRoomId);
            mLiveHelper.joinIMChatRoom(chatRoomId);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pl_video_views;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playback is running.
        if (video_view.isPlaying()) {
            video_view.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLiveHelper is null unless chat was set up, so only a live screen with a room quits one.
        if (mLiveHelper != null) {
            mLiveHelper.quiteIMChatRoom(chatRoomId);
        }
    }
}
