// Stand-in for Material ExpandableWidgetHelper (Material is not served here): a is the expanded flag.
package com.google.android.material.expandable;

public final class ExpandableWidgetHelper {
    public boolean a;
}
