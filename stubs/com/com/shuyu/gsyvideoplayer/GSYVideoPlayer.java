// Stand-in for the list video player library's GSYVideoPlayer: a black frame showing the playing
// state, no decoding. setUp/startPlayLogic mark it playing and report prepared on the main
// thread; releaseAllVideos stops the one that plays.
package com.com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class GSYVideoPlayer extends FrameLayout {
    private static GSYVideoPlayer current;

    private final TextView state;
    private VideoAllCallBack callBack;
    private String url;
    private boolean playing;

    public GSYVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        state = new TextView(context);
        state.setTextColor(Color.WHITE);
        addView(state, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    public void setUp(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void startPlayLogic() {
        if (current != null && current != this) {
            current.release();
        }
        current = this;
        playing = true;
        state.setText("▶");
        final String playUrl = url;
        // The library prepares and decodes the stream before onPrepared arrives; this stub decodes
        // nothing and posts onPrepared at once on the main thread, skipping it if playback stopped
        // in between.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && playing) {
                    callBack.onPrepared(playUrl);
                }
            }
        });
    }

    public void onVideoPause() {
        if (playing) {
            playing = false;
            state.setText("❚❚");
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        state.setText("");
        if (current == this) {
            current = null;
        }
    }
}
