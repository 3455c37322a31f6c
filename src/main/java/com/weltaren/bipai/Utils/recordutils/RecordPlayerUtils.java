/*
 * Plays one audio source at a time through a MediaPlayer. A Handler on the main thread refreshes a
 * SeekBar and a time label once a second while playing. playUrl resets the player and prepares it
 * asynchronously, and the callback's onPrepared tells the caller that play may now be called.
 * Pause and completion stop the refresh loop. stop releases the player and sets it to null, so
 * playUrl, play and pause must not be called on this instance afterwards.
 */
package com.weltaren.bipai.Utils.recordutils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * 录音播放：准备好、播放完毕通过 MyPlayerRecordCallback 通知；播放时每秒更新进度条和当前时间
 */
public class RecordPlayerUtils implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final int UPDATE_INTERVAL = 1000;

    public MediaPlayer mediaPlayer;
    /** 当前播放位置（毫秒） */
    public int currentPosition;

    private final SeekBar seekBar;
    private final TextView timeView;
    /**
     * Bound to the main looper, so the progress runnable updates views on the main thread
     * whichever thread created this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MyPlayerRecordCallback callback;

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            // The loop posts itself again only while playing, so it ends on its own after a pause
            // or once the player is gone.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                currentPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Scales the position into the bar's range in long math so max × position
                    // cannot overflow int; e.g. max 100 at 45000 of 90000 ms gives 50.
                    seekBar.setProgress((int) ((long) seekBar.getMax() * currentPosition / duration));
                }
                timeView.setText(RecordTimeUtils.convertMilliSecondToMinute2(currentPosition));
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public RecordPlayerUtils(SeekBar seekBar, TextView timeView) {
        this.seekBar = seekBar;
        this.timeView = timeView;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    public void setMyPlayerCallback(MyPlayerRecordCallback callback) {
        this.callback = callback;
    }

    /** 准备播放本地文件或网络地址，准备好后回调 onPrepared */
    public void playUrl(String url) {
        try {
            // reset lets the player take a new source whatever its previous state; prepareAsync
            // returns at once and onPrepared follows later.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // An IOException from setDataSource is only logged, so no onPrepared arrives for that
            // source.
            e.printStackTrace();
        }
    }

    public void play() {
        mediaPlayer.start();
        // Removing the runnable first stops a repeated play from running two update loops at once.
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(updateProgress);
    }

    public void stop() {
        handler.removeCallbacks(updateProgress);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (callback != null) {
            callback.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(updateProgress);
        // The position goes back to 0, while the SeekBar and label keep their last values.
        currentPosition = 0;
        if (callback != null) {
            callback.onCompletion();
        }
    }
}
