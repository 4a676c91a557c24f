package com.printer.sdk.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Lists the paper kinds: continuous, label, and black-mark paper at front or back, 2 or 3 inch.
 */
public enum PaperType {
    CONTINUOUS,
    LABEL,
    BLACK_MARK_FRONT_2INCH,
    BLACK_MARK_FRONT_3INCH,
    BLACK_MARK_BACK_2INCH,
    BLACK_MARK_BACK_3INCH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
