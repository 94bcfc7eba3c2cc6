// Stand-in for Tencent LiteAV's ITXLivePlayListener: player events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);
}
