package com.printer.sdk.model;

import e6.EnumEntries;

import app.shared.y1_2;

/**
 * Declaration order fixes ordinal() and values(); reordering changes both positions.
 */
public enum PaperType {
    CONTINUOUS,
    LABEL,
    BLACK_MARK_FRONT_2INCH,
    BLACK_MARK_FRONT_3INCH,
    BLACK_MARK_BACK_2INCH,
    BLACK_MARK_BACK_3INCH;

    private static final EnumEntries $ENTRIES = y1_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
