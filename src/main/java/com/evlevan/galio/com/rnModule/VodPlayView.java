/*
 * A LinearLayout that inflates vod_play_view, finds its TXCloudVideoView and binds a new Tencent
 * TXVodPlayer to render into it; VodPlayViewManager drives the public fields. The requestLayout
 * override adds a posted measure and layout pass, so that child changes made on the native side
 * take effect inside React Native's hierarchy.
 */
package com.evlevan.galio.com.rnModule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evlevan.galio.com.R;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VodPlayView extends LinearLayout
{
    public TXVodPlayer txVodPlayer;
    public TXCloudVideoView txCloudVideoView;
    /** Stored by the url prop and used when a start command arrives. */
    String url;
    public VodPlayView(Context context) {super(context);
    initViews();
}

    public VodPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.vod_play_view, this);
        txCloudVideoView = findViewById(R.id.video_view);
        txVodPlayer = new TXVodPlayer(getContext());
        txVodPlayer.setPlayerView(txCloudVideoView);
        // Set once at creation, so every view starts with the same render mode.
        txVodPlayer.setRenderMode(1);
    }


    @Override
    public void requestLayout() {
        super.requestLayout();
        // super.requestLayout alone may not trigger a pass here, so a manual pass is posted to run
        // after the current UI work.
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Measures with the view's current size as EXACTLY, then lays out at its current
            // bounds, so the children fill the box React Native assigned.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
}
