package com.printer.sdk.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Lists the eight supported barcode symbologies, exposed also through a cached, read-only entries
 * list.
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

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
