// Stand-in for react-native-permissions's RNPermissionsPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.reactnativecommunity.rnpermissions;

import com.facebook.react.shell.MainReactPackage;

public class RNPermissionsPackage extends MainReactPackage {
}
