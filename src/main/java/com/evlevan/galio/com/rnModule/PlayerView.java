package com.evlevan.galio.com.rnModule;

import android.content.Context;
import android.widget.FrameLayout;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * Holds the PLVideoTextureView that RCTLivePlayView drives, filling the whole view.
 */
public class PlayerView extends FrameLayout {
    public PLVideoTextureView plVideoView;

    public PlayerView(Context context) {
        super(context);
        plVideoView = new PLVideoTextureView(context);
        addView(plVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
