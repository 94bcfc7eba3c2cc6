/*
 * Subclasses the Tencent RTMP SDK's TXCloudVideoView and passes all three constructors straight
 * through. The only added behaviour is the same posted measure and layout at the current size that
 * LiveRoom performs on every requestLayout call.
 */
package com.evlevan.galio.com.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class MyTXCloudVideoView extends TXCloudVideoView {
    public MyTXCloudVideoView(Context context) {
        super(context);
    }

    public MyTXCloudVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyTXCloudVideoView(SurfaceView child) {
        super(child);
    }


    public void requestLayout() {
        super.requestLayout();
        // Force an immediate measure/layout pass so the video surface gets sized
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
