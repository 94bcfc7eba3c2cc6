// Stand-in for react-native-view-shot's RNViewShotPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package fr.greweb.reactnativeviewshot;

import com.facebook.react.shell.MainReactPackage;

public class RNViewShotPackage extends MainReactPackage {
}
