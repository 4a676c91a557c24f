package com.printer.sdk.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Lists the printer interface languages: English, simplified Chinese or traditional Chinese.
 */
public enum PrinterLanguage {
    ENGLISH,
    CHINESE_SIMPLIFIED,
    CHINESE_TRADITIONAL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
