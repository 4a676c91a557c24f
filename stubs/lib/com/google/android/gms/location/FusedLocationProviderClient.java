// Stand-in for Play services FusedLocationProviderClient (Play services are not served here), backed by the
// framework LocationManager: requestLocationUpdates asks for updates (GPS for high accuracy, else network), and
// getLastLocation gives the newest last-known fix of the enabled providers, or null.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.Executor;

import tasks.Task;

public final class FusedLocationProviderClient {
    private static final int PRIORITY_HIGH_ACCURACY = 100;

    private final LocationManager locationManager;
    private final HashMap<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) {
        android.location.LocationListener update = location -> executor.execute(() -> listener.onLocationChanged(location));
        registered.put(listener, update);
        // Unlike Play services, which fuses its location sources, this stub uses one framework
        // provider (GPS for priority 100, network for any other priority) and ignores every other
        // field of the request.
        String provider = request.priority == PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(provider, request.intervalMillis, request.minUpdateDistanceMeters,
                update, Looper.getMainLooper());
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener update = registered.remove(listener);
        if (update != null) {
            locationManager.removeUpdates(update);
        }
    }

    public Task getLastLocation() {
        Task task = new Task();
        try {
            Location newest = null;
            // Unlike the Play services cache, this gives the newest fix by timestamp among the
            // enabled providers.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            task.setResult(newest);
        } catch (SecurityException e) {
            task.setException(e);
        }
        return task;
    }
}
