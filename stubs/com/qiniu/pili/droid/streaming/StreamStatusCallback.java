// Stand-in for the streaming SDK's StreamStatusCallback: stream statistics (never called here).
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
}
