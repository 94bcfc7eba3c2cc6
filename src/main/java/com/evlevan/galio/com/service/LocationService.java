package com.evlevan.galio.com.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

/**
 * Thin wrapper over the location client; start does nothing while a request is already running.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    /**
     * The isStarted guard avoids a second start while the client is running.
     */
    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    /**
     * Always calls through, even when the client was never started.
     */
    public void stop() {
        client.stop();
    }
}
