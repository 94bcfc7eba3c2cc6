// Stand-in for React Native's DevSupportManager: reload and the developer menu.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    void handleReloadJS();

    void showDevOptionsDialog();
}
