/*
 * Registers the app's native modules and view managers with React Native. createNativeModules
 * builds three bridge modules from the application context, and createViewManagers builds five
 * view managers so JavaScript can render the native player and live streaming views. Each call
 * builds and returns a new list.
 */
package com.evlevan.galio.com.rnModule;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.evlevan.galio.com.uicomponents.LiveRoomManager;
import com.evlevan.galio.com.uicomponents.RCTSellerLivePlayViewManager;
import com.evlevan.galio.com.uicomponents.RCTSellerLivePushViewManager;

import java.util.ArrayList;
import java.util.List;

public class MyRNPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new APPSharePreference(reactApplicationContext));
        modules.add(new APPCommonMoudle(reactApplicationContext));
        modules.add(new AppAlert(reactApplicationContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
        // React Native looks up each manager by the name its getName returns, such as
        // "RCTLivePlayView" for PlayerViewManager and "RCTVodPlayView" for VodPlayViewManager, so
        // no two managers here may return the same name.
        List<ViewManager> manager = new ArrayList<>();
        manager.add(new PlayerViewManager());
        manager.add(new RCTSellerLivePlayViewManager());
        manager.add(new RCTSellerLivePushViewManager());
        manager.add(new LiveRoomManager());
        manager.add(new VodPlayViewManager());
        return manager;
    }
}
