// Stand-in for Material FloatingActionButton (Material is not served here): a round Button that shows a word, as
// the app's icons are missing; T is its expandable-widget state.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.material.expandable.ExpandableWidgetHelper;

public class FloatingActionButton extends Button {
    public final ExpandableWidgetHelper T = new ExpandableWidgetHelper();

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
