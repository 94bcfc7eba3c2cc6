/*
 * React Native view manager registered as RCTSellerLivePushView. It builds the LiveRoom through
 * the LiveRoomManager base, then calls the inherited startPublish with three empty strings before
 * returning the view.
 */
package com.evlevan.galio.com.uicomponents;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;

public class RCTSellerLivePushViewManager extends LiveRoomManager {

    public static final String REACT_CLASS = "RCTSellerLivePushView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }


    protected LiveRoom createViewInstance(@NonNull ThemedReactContext reactContext) {

        LiveRoom liveRoom = super.createViewInstance(reactContext);

        startPublish("", "", "");

        return liveRoom;
    }
}
