// Stand-in for the Vitamio player library's MediaPlayer: no decoding; it carries the listener
// types and constants the app uses and is what the VideoView stand-in hands to its listeners.
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {
    public static final int VIDEOQUALITY_HIGH = 16;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    private float speed = 1.0f;

    public MediaPlayer(Context context) {
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
