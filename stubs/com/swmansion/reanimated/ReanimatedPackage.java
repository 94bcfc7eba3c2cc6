// Stand-in for react-native-reanimated's ReanimatedPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.swmansion.reanimated;

import com.facebook.react.shell.MainReactPackage;

public class ReanimatedPackage extends MainReactPackage {
}
