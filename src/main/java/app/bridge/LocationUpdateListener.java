package app.bridge;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

import app.location.LocationHelper;

/**
 * Takes the first fix of the photo job's location request. It shares handled with the 8 s
 * fallback (LabelJob kind 3), so only one of the two reports.
 */
public final class LocationUpdateListener implements LocationListener {
    public final LocationHelper helper;
    public final boolean[] handled;
    public final CameraResultCallback callback;

    public LocationUpdateListener(LocationHelper helper, boolean[] handled, CameraResultCallback callback) {
        this.helper = helper;
        this.handled = handled;
        this.callback = callback;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (handled[0]) return;
        handled[0] = true;
        helper.locationClient.removeLocationUpdates(this);
        callback.onLocation(location, helper.lookup(location.getLatitude(), location.getLongitude()));
    }
}
