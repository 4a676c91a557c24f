/*
 * Wraps a native serial-port library behind static native open, close and clear calls, with a
 * Companion mirroring them for callers that go through it. The class loads the library once when
 * it is first used, and a load failure is only logged. The constructor checks read and write
 * permission on the device file and logs a warning when either is missing, without throwing. The
 * streams are read back through getInputStream and getOutputStream.
 */
package com.printer.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SerialPort {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "SerialPort";
    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    static {
        try {
            // A load failure is logged, not rethrown, so the class still loads, but calling a
            // native method afterwards throws UnsatisfiedLinkError.
            System.loadLibrary("prt_serial_port");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load serial port library", e);
        }
    }

    public SerialPort(File device, int baudRate, Context context) {
        Intrinsics.checkNotNullParameter(device, "device");
        try {
            // Missing permission only logs a warning; construction goes on and the failure shows
            // up when the port is used.
            if (!device.canRead() || !device.canWrite()) {
                Log.w(TAG, "Serial port does not have read/write permissions: " + device.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to check serial port permissions", e);
        }
    }

    /**
     * Static natives act on process-wide native state, not on this instance, so two SerialPort
     * objects share them.
     */
    public static final native int clear();

    public static final native int close();

    public static final native FileDescriptor open(String path, int baudRate, int flags);

    public final FileInputStream getInputStream() {
        return this.mFileInputStream;
    }

    public final FileOutputStream getOutputStream() {
        return this.mFileOutputStream;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Forwards straight to the static native; the path, baud rate and flags pass through
         * unchanged.
         */
        public final FileDescriptor open(String path, int baudRate, int flags) {
            return SerialPort.open(path, baudRate, flags);
        }

        public final int close() {
            return SerialPort.close();
        }

        public final int clear() {
            return SerialPort.clear();
        }
    }
}
