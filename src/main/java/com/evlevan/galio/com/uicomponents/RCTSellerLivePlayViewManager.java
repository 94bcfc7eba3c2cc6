/*
 * React Native view manager registered as RCTSellerLivePlayView. It builds the LiveRoom through
 * the LiveRoomManager base, then calls the inherited startPlay with a fixed room string before
 * returning the view.
 */
package com.evlevan.galio.com.uicomponents;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;

public class RCTSellerLivePlayViewManager extends LiveRoomManager {

    public static final String REACT_CLASS = "RCTSellerLivePlayView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }


    protected LiveRoom createViewInstance(@NonNull ThemedReactContext reactContext) {

        LiveRoom liveRoom = super.createViewInstance(reactContext);

        startPlay("12345");

        return liveRoom;
    }
}
