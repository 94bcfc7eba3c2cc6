// Stand-in for react-native-gesture-handler's RNGestureHandlerEnabledRootView: a plain ReactRootView, no gesture handling runs here.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
