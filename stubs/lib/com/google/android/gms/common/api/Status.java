// Stand-in for Play services' Status (not served here): compile-level, only the members the app's code calls.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public int F; // status code
    public PendingIntent H; // resolution
}
