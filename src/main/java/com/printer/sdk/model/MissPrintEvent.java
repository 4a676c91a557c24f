package com.printer.sdk.model;

import e6.EnumEntries;

import app.shared.y1_2;

/**
 * $ENTRIES is built once at class load; getEntries returns that object.
 */
public enum MissPrintEvent {
    FINISH,
    ERROR,
    END,
    CLEAN;

    private static final EnumEntries $ENTRIES = y1_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
