// Stand-in for react-native-screens's RNScreensPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.swmansion.rnscreens;

import com.facebook.react.shell.MainReactPackage;

public class RNScreensPackage extends MainReactPackage {
}
