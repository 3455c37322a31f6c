// Stand-in for the streaming SDK's AudioSourceCallback: microphone buffers (no microphone here, never called).
package com.qiniu.pili.droid.streaming;

public interface AudioSourceCallback {
}
