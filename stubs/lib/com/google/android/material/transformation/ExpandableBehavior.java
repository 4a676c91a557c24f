// Stand-in for Material's ExpandableBehavior under its shrunk members (not served here): compile-level, only the members the app's code calls.
package com.google.android.material.transformation;

import android.view.View;

public abstract class ExpandableBehavior {
    public int a; // current state

    public abstract void r(View dependency, View child, boolean expanded, boolean animated);
}
