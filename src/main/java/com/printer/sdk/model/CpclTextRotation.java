/*
 * Maps each text rotation to the CPCL command keyword used to print text at that angle.
 */
package com.printer.sdk.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CpclTextRotation {
    NORMAL("T"),
    ROTATE_90("T90"),
    ROTATE_180("TEXT180"),
    ROTATE_270("TEXT270");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Fixed per constant when it is constructed, so for example ROTATE_90 always yields T90 and
     * NORMAL yields T.
     */
    private final String command;

    CpclTextRotation(String command) {
        this.command = command;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getCommand() {
        return this.command;
    }
}
