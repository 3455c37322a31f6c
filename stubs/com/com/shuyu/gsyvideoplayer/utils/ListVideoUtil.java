// Stand-in for the list video player library's ListVideoUtil: one GSYVideoPlayer shared by the
// rows of a list; the row at the play position/tag holds the player, other rows their cover.
// The small window is the player at the bottom right of the activity's content; tapping it quits
// the small window (reported to the callback).
package com.com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class ListVideoUtil {
    private final Context context;
    private final GSYVideoPlayer gsyVideoPlayer;
    private ViewGroup fullViewContainer;
    private ViewGroup listParent;
    private VideoAllCallBack videoAllCallBack;
    private String playTAG = "NULL";
    private int playPosition = -1;
    private boolean hideStatusBar;
    private boolean isSmall;
    private boolean isFull;

    public ListVideoUtil(Context context) {
        this.context = context;
        this.gsyVideoPlayer = new GSYVideoPlayer(context);
    }

    public void setFullViewContainer(ViewGroup fullViewContainer) {
        this.fullViewContainer = fullViewContainer;
    }

    /**
     * The flag is stored but never read here, whereas the library uses it to hide the status bar
     * in full screen.
     */
    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
        gsyVideoPlayer.setVideoAllCallBack(callBack);
    }

    public void addVideoPlayer(int position, View imgView, String tag, ViewGroup container, View playBtn) {
        container.removeAllViews();
        if (isCurrentViewPlaying(position, tag)) {
            if (!isSmall && !isFull) {
                detachPlayer();
                container.addView(gsyVideoPlayer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listParent = container;
                playBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            playBtn.setVisibility(View.VISIBLE);
            if (imgView.getParent() != null) {
                ((ViewGroup) imgView.getParent()).removeView(imgView);
            }
            container.addView(imgView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private boolean isCurrentViewPlaying(int position, String tag) {
        return playPosition == position && playTAG.equals(tag);
    }

    public void setPlayPositionAndTag(int playPosition, String playTAG) {
        this.playPosition = playPosition;
        this.playTAG = playTAG;
    }

    public void startPlay(String url) {
        gsyVideoPlayer.setUp(url);
        gsyVideoPlayer.startPlayLogic();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTAG() {
        return playTAG;
    }

    public boolean isSmall() {
        return isSmall;
    }

    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        if (!(context instanceof Activity)) {
            return;
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        detachPlayer();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.RIGHT);
        content.addView(gsyVideoPlayer, lp);
        isSmall = true;
        gsyVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallVideoToNormal();
                if (videoAllCallBack != null) {
                    videoAllCallBack.onQuitSmallWidget(gsyVideoPlayer.getUrl());
                }
            }
        });
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterSmallWidget(gsyVideoPlayer.getUrl());
        }
    }

    public void smallVideoToNormal() {
        if (!isSmall) {
            return;
        }
        isSmall = false;
        gsyVideoPlayer.setOnClickListener(null);
        detachPlayer();
        if (listParent != null) {
            listParent.addView(gsyVideoPlayer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Full screen is never entered here, so there is nothing to come back from. */
    public boolean backFromFull() {
        return isFull;
    }

    public void releaseVideoPlayer() {
        if (isSmall) {
            isSmall = false;
            gsyVideoPlayer.setOnClickListener(null);
        }
        detachPlayer();
        gsyVideoPlayer.release();
        playPosition = -1;
        playTAG = "NULL";
    }

    public GSYVideoPlayer getGsyVideoPlayer() {
        return gsyVideoPlayer;
    }

    private void detachPlayer() {
        ViewGroup parent = (ViewGroup) gsyVideoPlayer.getParent();
        if (parent != null) {
            parent.removeView(gsyVideoPlayer);
        }
    }
}
