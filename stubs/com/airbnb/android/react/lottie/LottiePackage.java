// Stand-in for Lottie's LottiePackage: its modules and views need JS and native code that do not run here, so both lists are empty.
package com.airbnb.android.react.lottie;

import com.facebook.react.shell.MainReactPackage;

public class LottiePackage extends MainReactPackage {
}
