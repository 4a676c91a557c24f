package app.printer;

import com.printer.sdk.connection.PrinterConnection;

/**
 * The app's one shared printer connection. Settings connects and disconnects it; the print tasks wrap it in a
 * CpclPrinter.
 */
public final class PrinterManager {
    private static final PrinterManager INSTANCE = new PrinterManager();

    public volatile PrinterConnection connection;
    /** 1 none, 2 Bluetooth, 3 WiFi */
    public volatile int connectionType = 1;
    /** 1 idle, 2 connecting, 3 connected, 4 failed */
    public volatile int connectionState = 1;

    private PrinterManager() {
    }

    public static PrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        PrinterConnection current = connection;
        return current != null && current.isConnected();
    }
}
