// Stand-in for the streaming SDK's StreamingStateChangedListener: state changes, on the main thread.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
