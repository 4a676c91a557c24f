/*
 * Checked exception for printer failures, carrying a required message and an optional cause.
 */
package com.printer.sdk.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PrinterException extends Exception {
    public PrinterException(String message, Throwable cause) {
        super(message, cause);
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public PrinterException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, the given cause is dropped and null is used instead.
        this(message, (mask & 2) != 0 ? null : cause);
    }
}
