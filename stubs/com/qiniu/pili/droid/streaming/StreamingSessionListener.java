// Stand-in for the streaming SDK's StreamingSessionListener: asks the app how to handle a failure.
package com.qiniu.pili.droid.streaming;

public interface StreamingSessionListener {
    boolean onRecordAudioFailedHandled(int code);
}
