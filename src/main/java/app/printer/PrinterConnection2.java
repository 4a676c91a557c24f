package app.printer;

import com.printer.sdk.connection.PrinterConnection;

/**
 * The app's one shared printer connection. Settings connects and disconnects it; the print tasks wrap it in a
 * CpclPrinter.
 */
public final class PrinterConnection2 {
    private static final PrinterConnection2 INSTANCE = new PrinterConnection2();

    public volatile PrinterConnection connection;
    /** 1 none, 2 Bluetooth, 3 WiFi */
    public volatile int connectionType = 1;
    /** 1 idle, 2 connecting, 3 connected, 4 failed */
    public volatile int connectionState = 1;

    private PrinterConnection2() {
    }

    public static PrinterConnection2 getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        PrinterConnection current = connection;
        return current != null && current.isConnected();
    }
}
