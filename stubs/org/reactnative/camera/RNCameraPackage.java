// Stand-in for react-native-camera's RNCameraPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package org.reactnative.camera;

import com.facebook.react.shell.MainReactPackage;

/**
 * Gives MainReactPackage's modules, not the camera's.
 */
public class RNCameraPackage extends MainReactPackage {
}
