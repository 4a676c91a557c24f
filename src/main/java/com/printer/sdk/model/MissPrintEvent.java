/*
 * Lists the events a MissPrintListener can receive: finish, error, end and clean.
 */
package com.printer.sdk.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum MissPrintEvent {
    FINISH,
    ERROR,
    END,
    CLEAN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
