/*
 * Groups a MediaPlayer with the Timer, TimerTask and Handler used alongside it, so that one object
 * can be stored per recording and passed around. It only keeps references through plain getters
 * and setters; it never creates, starts, cancels or releases any of them.
 */
package com.weltaren.bipai.model;

import android.media.MediaPlayer;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放录音实体类
 */
public class AudioPlayerBean {
    /**
     * The fields are package-private, so code in this package can read or replace them without the
     * accessors.
     */
    Timer mTimer;
    MediaPlayer player;
    TimerTask mTimerTask;
    Handler handleProgress;

    public Timer getmTimer() {
        return mTimer;
    }

    public void setmTimer(Timer mTimer) {
        this.mTimer = mTimer;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public TimerTask getmTimerTask() {
        return mTimerTask;
    }

    public void setmTimerTask(TimerTask mTimerTask) {
        this.mTimerTask = mTimerTask;
    }

    public Handler getHandleProgress() {
        return handleProgress;
    }

    public void setHandleProgress(Handler handleProgress) {
        this.handleProgress = handleProgress;
    }
}
