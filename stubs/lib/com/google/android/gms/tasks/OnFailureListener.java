// Stand-in for Play services' OnFailureListener (not served here): compile-level, only the members the app's code calls.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
