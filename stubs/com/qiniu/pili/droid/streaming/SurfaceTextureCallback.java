// Stand-in for the streaming SDK's SurfaceTextureCallback: camera surface texture hooks (no camera frames here, never called).
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
}
