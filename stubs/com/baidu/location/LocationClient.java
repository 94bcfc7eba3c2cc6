// Stand-in for Baidu's LocationClient: no Baidu service; one fix per start from the system's last known GPS, then network, location.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = readFix();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        int[] types = {BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation};
        for (int i = 0; lm != null && i < providers.length; i++) {
            try {
                Location loc = lm.getLastKnownLocation(providers[i]);
                if (loc != null) {
                    // Coordinates come straight from Android's provider, without the conversion to
                    // the coordinate type a Baidu client is set to return.
                    return new BDLocation(loc.getLatitude(), loc.getLongitude(), types[i]);
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return new BDLocation(0, 0, BDLocation.TypeServerError);
    }
}
