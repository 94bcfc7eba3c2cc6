// Stand-in for Tencent LiteAV's TXLivePushConfig: keeps the camera choice.
package com.tencent.rtmp;

public class TXLivePushConfig {
    private boolean frontCamera = true;

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public boolean getFrontCamera() {
        return frontCamera;
    }
}
