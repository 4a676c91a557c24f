package com.printer.sdk.model;

import e6.EnumEntries;

import app.shared.y1_2;

/**
 * Declaration order fixes ordinal() and values(); reordering changes both.
 */
public enum BarcodeType {
    CODE128,
    CODE39,
    EAN13,
    EAN8,
    UPCA,
    UPCE,
    ITF,
    CODABAR;

    private static final EnumEntries $ENTRIES = y1_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
