// Stand-in for react-native-gesture-handler's RNGestureHandlerPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.swmansion.gesturehandler.react;

import com.facebook.react.shell.MainReactPackage;

public class RNGestureHandlerPackage extends MainReactPackage {
}
