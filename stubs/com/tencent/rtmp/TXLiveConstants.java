// Stand-in for Tencent LiteAV's TXLiveConstants: the one player event this project reacts to.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
}
