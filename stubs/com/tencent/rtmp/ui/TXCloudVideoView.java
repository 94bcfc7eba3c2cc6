// Stand-in for Tencent LiteAV's TXCloudVideoView: no renderer; a dark placeholder that keeps its log margins and destroyed state.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final float[] logMargin = new float[4];
    private boolean destroyed;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF202020);
    }

    public TXCloudVideoView(SurfaceView child) {
        this(child.getContext());
        addView(child);
    }

    /**
     * Only stored here; LiteAV's view uses these margins to place its debug log panel, which this
     * stub never draws.
     */
    public void setLogMargin(float left, float right, float top, float bottom) {
        logMargin[0] = left;
        logMargin[1] = right;
        logMargin[2] = top;
        logMargin[3] = bottom;
    }

    public void onDestroy() {
        destroyed = true;
        removeAllViews();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
