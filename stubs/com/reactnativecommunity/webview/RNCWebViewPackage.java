// Stand-in for react-native-webview's RNCWebViewPackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.reactnativecommunity.webview;

import com.facebook.react.shell.MainReactPackage;

public class RNCWebViewPackage extends MainReactPackage {
}
