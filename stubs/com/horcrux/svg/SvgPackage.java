// Stand-in for react-native-svg's SvgPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.horcrux.svg;

import com.facebook.react.shell.MainReactPackage;

public class SvgPackage extends MainReactPackage {
}
