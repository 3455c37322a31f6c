// Stand-in for the streaming SDK's StreamingState: the states the stand-in manager reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN
}
