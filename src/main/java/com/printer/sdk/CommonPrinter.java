/*
 * Exposes printer setup and query operations over one PrinterConnection by forwarding every call
 * to a single CommonCommands instance built in the constructor. No method adds logic of its own:
 * arguments, including the Continuation, go straight through, and the delegate's return value
 * comes straight back. The Object return follows the Kotlin suspend-function convention, so a Java
 * caller gets either the final result or the coroutine suspension marker and must drive the
 * continuation. Every call shares the same delegate and so the same connection, and no call order
 * is enforced here.
 */
package com.printer.sdk;

import kotlin.coroutines.Continuation;

import com.printer.sdk.connection.PrinterConnection;
import com.printer.sdk.model.PaperType;
import com.printer.sdk.model.PrinterLanguage;
import com.printer.sdk.protocol.common.CommonCommands;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CommonPrinter {
    /**
     * Built once per printer and never replaced, so every method below talks through the same
     * connection.
     */
    private final CommonCommands commonCommands;

    public CommonPrinter(PrinterConnection connection) {
        // Rejects a null connection at once with an exception rather than letting it fail later
        // inside the command layer.
        Intrinsics.checkNotNullParameter(connection, "connection");
        this.commonCommands = new CommonCommands(connection);
    }

    /**
     * The font bytes and the callback are handed over unchanged, and CommonCommands decides when
     * and how the callback runs.
     */
    public final Object fontDownload(byte[] fontData, Function1 callback, Continuation continuation) {
        return this.commonCommands.fontDownload(fontData, callback, continuation);
    }

    public final Object getArabicTextTransform(Continuation continuation) {
        return this.commonCommands.getArabicTextTransform(continuation);
    }

    public final Object getBatteryLevel(Continuation continuation) {
        return this.commonCommands.getBatteryLevel(continuation);
    }

    public final Object getPaperType(Continuation continuation) {
        return this.commonCommands.getPaperType(continuation);
    }

    public final Object getPrintWidth(Continuation continuation) {
        return this.commonCommands.getPrintWidth(continuation);
    }

    public final Object getPrinterModel(Continuation continuation) {
        return this.commonCommands.getPrinterModel(continuation);
    }

    public final Object getPrinterVersion(Continuation continuation) {
        return this.commonCommands.getPrinterVersion(continuation);
    }

    public final Object getPrinterWifiMode(Continuation continuation) {
        return this.commonCommands.getPrinterWifiMode(continuation);
    }

    public final Object getSerialNumber(Continuation continuation) {
        return this.commonCommands.getSerialNumber(continuation);
    }

    public final Object getVietnameseTextTransform(Continuation continuation) {
        return this.commonCommands.getVietnameseTextTransform(continuation);
    }

    public final Object resetPrinter(Continuation continuation) {
        return this.commonCommands.resetPrinter(continuation);
    }

    public final Object saveParameters(Continuation continuation) {
        return this.commonCommands.saveParameters(continuation);
    }

    public final Object setArabicTextTransform(int mode, Continuation continuation) {
        return this.commonCommands.setArabicTextTransform(mode, continuation);
    }

    public final Object setCharacterSet(int characterSet, Continuation continuation) {
        return this.commonCommands.setCharacterSet(characterSet, continuation);
    }

    public final Object setCodePage(int codePage, Continuation continuation) {
        return this.commonCommands.setCodePage(codePage, continuation);
    }

    /**
     * No null check is made here, so the paperType value reaches the delegate exactly as given.
     */
    public final Object setPaperType(PaperType paperType, Continuation continuation) {
        return this.commonCommands.setPaperType(paperType, continuation);
    }

    public final Object setPrintDensity(int density, Continuation continuation) {
        return this.commonCommands.setPrintDensity(density, continuation);
    }

    public final Object setPrintWidth(int width, Continuation continuation) {
        return this.commonCommands.setPrintWidth(width, continuation);
    }

    public final Object setPrinterLanguage(PrinterLanguage printerLanguage, Continuation continuation) {
        return this.commonCommands.setPrinterLanguage(printerLanguage, continuation);
    }

    public final Object setReprintSwitch(boolean enabled, Continuation continuation) {
        return this.commonCommands.setReprintSwitch(enabled, continuation);
    }

    public final Object setVietnameseTextTransform(int mode, Continuation continuation) {
        return this.commonCommands.setVietnameseTextTransform(mode, continuation);
    }
}
