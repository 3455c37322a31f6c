// Stand-in for the streaming SDK's StreamingPreviewCallback: camera preview frames (no camera here, never called).
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
}
