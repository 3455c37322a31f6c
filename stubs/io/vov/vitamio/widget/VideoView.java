// Stand-in for the Vitamio player library's VideoView: a black view, no decoding. After
// setVideoPath it reports prepared (and buffering 100%) on the main thread; start/pause only move
// a play clock, so the position advances while "playing".
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Playback position is a saved offset plus the uptime elapsed since start or seek, and a prepare
 * callback posted by an earlier setVideoPath is dropped once a newer path has replaced
 * mediaPlayer.
 */
public class VideoView extends View implements MediaController.MediaPlayerControl {
    public static final int VIDEO_LAYOUT_SCALE = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaController mediaController;
    private String path;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        this.path = path;
        this.prepared = false;
        this.playing = false;
        this.position = 0;
        mediaPlayer = new MediaPlayer(getContext());
        final MediaPlayer mp = mediaPlayer;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(mp, 100);
                }
            }
        });
    }

    /**
     * The quality is ignored here, whereas Vitamio passes it on to its player.
     */
    public void setVideoQuality(int quality) {
    }

    public void setVideoLayout(int layout, float aspectRatio) {
        requestLayout();
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    @Override
    public void start() {
        if (!playing && path != null) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    /** Unknown without decoding. */
    @Override
    public long getDuration() {
        // Always 0 here, unlike Vitamio, which reports the stream's length once prepared.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    @Override
    public void seekTo(long pos) {
        position = pos;
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }
}
