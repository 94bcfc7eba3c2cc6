/*
 * Lazily creates the single MLVBLiveRoomImpl bound to the application context, so passing an
 * activity does not keep it alive; the room operations are declared only on the implementation
 * type.
 */
package com.evlevan.galio.com.liveroom;

import android.content.Context;

public abstract class MLVBLiveRoom {
    private static MLVBLiveRoomImpl sInstance;

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MLVBLiveRoomImpl(context.getApplicationContext());
        }
        return sInstance;
    }

    public interface LoginOutCallBack {
        void loginoutcallback();
    }
}
