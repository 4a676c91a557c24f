package com.printer.sdk.model;

import e6.EnumEntries;

import app.shared.y1_2;

/**
 * Declaration order fixes ordinal() and values(); reordering changes both.
 */
public enum BarcodeTextPosition {
    NONE,
    ABOVE,
    BELOW,
    BOTH;

    private static final EnumEntries $ENTRIES = y1_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
