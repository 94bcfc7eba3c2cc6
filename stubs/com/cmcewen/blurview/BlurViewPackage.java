// Stand-in for react-native-blur's BlurViewPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.cmcewen.blurview;

import com.facebook.react.shell.MainReactPackage;

public class BlurViewPackage extends MainReactPackage {
}
