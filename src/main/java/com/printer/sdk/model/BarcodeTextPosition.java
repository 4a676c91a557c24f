/*
 * Lists where barcode text can be placed: none, above, below or both, with cached entries.
 */
package com.printer.sdk.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum BarcodeTextPosition {
    NONE,
    ABOVE,
    BELOW,
    BOTH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
