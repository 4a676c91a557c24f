package app.location;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;

import java.util.List;
import java.util.Locale;

import jgq.mobapps.MainActivity;

/**
 * Location helper of the photo job: the fused location client and the reverse lookup of a fix to
 * an address line for the watermark.
 */
public final class LocationHelper {
    public final MainActivity activity;
    /** The fused location client. */
    public final FusedLocationProviderClient locationClient;

    public LocationHelper(MainActivity activity) {
        this.activity = activity;
        this.locationClient = new FusedLocationProviderClient(activity);
    }

    /**
     * Blocking. Returns the first address line for the point, or null when the geocoder has none
     * or fails.
     */
    public final String lookup(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.w("LocationHelper", "reverse geocode failed: " + e.getMessage());
        }
        return null;
    }
}
