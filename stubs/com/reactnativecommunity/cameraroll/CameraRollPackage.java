// Stand-in for react-native-cameraroll's CameraRollPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.reactnativecommunity.cameraroll;

import com.facebook.react.shell.MainReactPackage;

public class CameraRollPackage extends MainReactPackage {
}
