// Stand-in for Material Chip (Material is not served here): a CheckBox with its own checked-change listener N.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Chip extends CheckBox {
    public CompoundButton.OnCheckedChangeListener N;

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
