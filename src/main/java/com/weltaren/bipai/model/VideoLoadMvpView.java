/*
 * View-side contract for video loading: it reports playback lifecycle events and exposes the
 * TextureVideoView that plays the video.
 */
package com.weltaren.bipai.model;

import android.media.MediaPlayer;

import com.weltaren.bipai.view.widget.TextureVideoView;

/**
 * 视频加载的View接口
 */
public interface VideoLoadMvpView {
    void videoBeginning();

    void videoStopped();

    void videoResourceReady(String thumbPath);

    void videoPrepared(MediaPlayer mp);

    TextureVideoView getVideoView();
}
