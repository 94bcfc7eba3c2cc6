package com.evlevan.galio.com.rnModule;

import android.content.Context;
import android.widget.FrameLayout;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Timer;

/**
 * Holds the PLVideoTextureView that RCTLivePlayView drives, filling the whole view.
 */
public class PlayerView extends FrameLayout {
    public PLVideoTextureView plVideoView;
    /** Progress timer of this view while it plays, and its fitParent prop. */
    Timer timer;
    boolean fitParent;

    /**
     * The player is created with this frame and added at full size; it is the only child added
     * here.
     */
    public PlayerView(Context context) {
        super(context);
        plVideoView = new PLVideoTextureView(context);
        addView(plVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
