/*
 * Records bytes read from or written to a printer channel, both to logcat and as appended lines in
 * one text file. configure sets the shared config and application context, and logRead or logWrite
 * check their own enable flag before passing data to log. log formats a timestamped line, always
 * sends it to logcat, then appends it to the file found by resolveLogFile. With no context
 * configured, only logcat output happens, and any file error is swallowed.
 */
package com.printer.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ExceptionsKt;

import kotlin.text.Charsets;

public final class PrinterIoLogger {
    public static final PrinterIoLogger INSTANCE = new PrinterIoLogger();
    private static final String LOG_FILE_NAME = "SDK_log.txt";
    private static volatile Context appContext;
    /**
     * Volatile so a new config set by configure is seen by threads already logging; until
     * configure is called, the default config applies.
     */
    private static volatile PrinterIoLogConfig config = new PrinterIoLogConfig();

    private PrinterIoLogger() {
    }

    private static void log(String direction, String channel, byte[] data) throws IOException {
        // Empty data is skipped entirely, so neither logcat nor the file gets a line for it.
        if (data.length == 0) {
            return;
        }
        // A new formatter per call means no SimpleDateFormat instance is ever shared between
        // threads.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // With hex logging on, the bytes are rendered by ByteUtils; otherwise they are decoded as
        // UTF-8, so binary data may show replacement characters.
        String payload = config.getLogAsHexString() ? ByteUtils.INSTANCE.bytesToHexString(data) : new String(data, Charsets.UTF_8);
        Log.d(channel, direction + ":" + payload);
        // For example, writing the bytes of "OK" to channel BT gives a line of the timestamp, then
        // " [BT] WRITE OK", ending in a newline.
        String line = timestamp + " [" + channel + "] " + direction + " " + payload + "\n";
        try {
            File logFile = resolveLogFile();
            // No configured context means no file, so only the logcat line was written.
            if (logFile == null) {
                return;
            }
            File parentFile = logFile.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            Charset fileCharset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(line, "text");
            Intrinsics.checkNotNullParameter(fileCharset, "charset");
            // Opened in append mode, so each call adds one line and earlier lines are kept.
            FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
            try {
                fileOutputStream.write(line.getBytes(fileCharset));
            } catch (Throwable th) {
                try {
                    fileOutputStream.close();
                } catch (Throwable closeError) {
                    // A failure while closing is attached to the write error, so the first cause
                    // is the one that propagates.
                    ExceptionsKt.addSuppressed(th, closeError);
                }
                throw th;
            }
            fileOutputStream.close();
        } catch (Exception ignored) {
            // Failures while writing the log file are ignored.
        }
    }

    private static File resolveLogFile() {
        Context context = appContext;
        if (context == null) {
            return null;
        }
        // Prefers the app's external Documents folder and falls back to internal storage when
        // external storage is not available.
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        return new File(externalFilesDir, LOG_FILE_NAME);
    }

    public static void configure(Context context, PrinterIoLogConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        // Only the application context is kept, so an Activity passed in is not held; a null
        // context turns file logging off.
        appContext = context != null ? context.getApplicationContext() : null;
        PrinterIoLogger.config = config;
    }

    public static void logRead(String channel, byte[] data) throws IOException {
        Intrinsics.checkNotNullParameter(channel, "channel");
        Intrinsics.checkNotNullParameter(data, "data");
        if (!config.getEnableReadLog()) {
            return;
        }
        log("READ", channel, data);
    }

    public static void logWrite(String channel, byte[] data) throws IOException {
        Intrinsics.checkNotNullParameter(channel, "channel");
        Intrinsics.checkNotNullParameter(data, "data");
        if (!config.getEnableWriteLog()) {
            return;
        }
        log("WRITE", channel, data);
    }
}
