// Stand-in for the streaming SDK's CameraStreamingSetting: camera choice.
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {
    private int cameraId;

    public CameraStreamingSetting setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }
}
