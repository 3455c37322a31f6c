// Stand-in for the streaming SDK's MediaStreamingManager (camera + RTMP push): no camera and no
// network; it takes the settings, "starts" and "stops" streaming and reports the state changes
// (PREPARING, READY on resume; CONNECTING, STREAMING on start; SHUTDOWN on stop) to the listener
// on the main thread.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AVCodecType encodingType;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private boolean prepared;
    private boolean streaming;

    public MediaStreamingManager(Context context, AspectFrameLayout afl, View preview, AVCodecType encodingType) {
        this.encodingType = encodingType;
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, StreamingProfile profile) {
        this.profile = profile;
        prepared = true;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    /**
     * This setter and the next four drop their callback, so none of them is ever called, unlike
     * the SDK, which delivers frames, session events, stream status, preview data and audio
     * buffers through them.
     */
    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
    }

    public void updateEncodingType(AVCodecType type) {
        encodingType = type;
    }

    public boolean resume() {
        if (prepared) {
            report(StreamingState.PREPARING);
            report(StreamingState.READY);
        }
        return prepared;
    }

    public void pause() {
        stopStreaming();
    }

    public void destroy() {
        prepared = false;
    }

    public boolean startStreaming() {
        if (!prepared || streaming) {
            return false;
        }
        streaming = true;
        report(StreamingState.CONNECTING);
        report(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    private void report(final StreamingState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, null);
                }
            }
        });
    }
}
