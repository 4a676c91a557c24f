// Stand-in for a WiFi label printer (raw TCP, the SDK's default port 9100): records every byte it receives and
// answers the status queries the SDK sends from its own state (cover, paper, battery, firmware version):
// CPCL 1B 68, ESC/POS DLE EOT n, TSPL ESC ! ?, ZPL ~HQES and the common "getval" queries.
// Alone: java stubs/servers/server/LabelPrinterServer.java [port]   (listens on 127.0.0.1, port 9100 by default, and
// shows what it receives)
package server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public final class LabelPrinterServer implements Closeable {
    private static final byte[] CPCL_STATUS = {0x1B, 0x68};
    private static final byte[] TSPL_STATUS = {0x1B, '!', '?', 0x0D, 0x0A};
    private static final byte[] ZPL_STATUS = "~HQES\r\n".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] GETVAL = {0x1B, 0x1C, '&', ' ', 'V', '1', ' ', 'g', 'e', 't', 'v', 'a', 'l', ' ', '"'};

    public volatile boolean coverOpen;
    public volatile boolean paperOut;
    public volatile int batteryPercent = 100;
    public volatile String version = "LP-STANDIN 1.0";
    public volatile int packLength = 1024;

    private volatile boolean echo;
    private final ServerSocket serverSocket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public LabelPrinterServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "label-printer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        LabelPrinterServer printer = new LabelPrinterServer(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
        printer.echo = true;
        System.out.println("Label printer stand-in listening on 127.0.0.1:" + printer.port());
        new CountDownLatch(1).await();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Every byte received so far, over all connections, in arrival order. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    /** The received bytes one char a byte (ISO-8859-1), for comparing command text. */
    public String receivedText() {
        return new String(received(), StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread worker = new Thread(() -> serve(client), "label-printer-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * A query is answered when the bytes received so far end with it: the SDK sends each query last and waits for
     * its answer before sending more.
     */
    private void serve(Socket client) {
        byte[] tail = new byte[0];
        byte[] buffer = new byte[8192];
        try (Socket socket = client; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            int count;
            while ((count = in.read(buffer)) > 0) {
                synchronized (this) {
                    received.write(buffer, 0, count);
                }
                if (echo) {
                    // Run alone, it shows what it prints: command text as is, other bytes as dots.
                    System.out.print(new String(buffer, 0, count, StandardCharsets.ISO_8859_1).replaceAll("[^\\x20-\\x7E\\n]", "."));
                }
                byte[] joined = Arrays.copyOf(tail, tail.length + count);
                System.arraycopy(buffer, 0, joined, tail.length, count);
                tail = Arrays.copyOfRange(joined, Math.max(0, joined.length - 128), joined.length);
                byte[] answer = answer(tail);
                if (answer != null) {
                    out.write(answer);
                    out.flush();
                    tail = new byte[0];
                }
            }
        } catch (IOException ignored) {
            // The client went away.
        }
    }

    private byte[] answer(byte[] tail) {
        int n = tail.length;
        if (endsWith(tail, CPCL_STATUS)) {
            // bit 0 paper loaded, bit 1 cover open, bit 2 battery low
            return new byte[]{(byte) ((paperOut ? 0 : 1) | (coverOpen ? 2 : 0) | (batteryPercent < 20 ? 4 : 0))};
        }
        if (n >= 3 && tail[n - 3] == 0x10 && tail[n - 2] == 0x04 && tail[n - 1] >= 1 && tail[n - 1] <= 4) {
            // ESC/POS real-time status: fixed bits 0x12; 2 offline (cover 0x04, paper end 0x20), 4 paper (end 0x60)
            int status = 0x12;
            if (tail[n - 1] == 1 && (coverOpen || paperOut)) status |= 0x08;
            if (tail[n - 1] == 2) status |= (coverOpen ? 0x04 : 0) | (paperOut ? 0x20 : 0);
            if (tail[n - 1] == 4 && paperOut) status |= 0x60;
            return new byte[]{(byte) status};
        }
        if (endsWith(tail, TSPL_STATUS)) {
            // bit 0 head open, bit 2 paper out
            return new byte[]{(byte) ((coverOpen ? 0x01 : 0) | (paperOut ? 0x04 : 0))};
        }
        if (endsWith(tail, ZPL_STATUS)) {
            // error flags: 1 media out, 4 head open
            int errors = (paperOut ? 0x01 : 0) | (coverOpen ? 0x04 : 0);
            return String.format("\r\n  PRINTER STATUS\r\n   ERRORS:         %d 00000000 %08x\r\n"
                    + "   WARNINGS:       0 00000000 00000000\r\n", errors == 0 ? 0 : 1, errors)
                    .getBytes(StandardCharsets.US_ASCII);
        }
        String text = new String(tail, StandardCharsets.ISO_8859_1);
        int start = text.lastIndexOf(new String(GETVAL, StandardCharsets.ISO_8859_1));
        if (start >= 0 && text.endsWith("\"\r\n")) {
            String key = text.substring(start + GETVAL.length, text.length() - 3);
            switch (key) {
                case "printer_version":
                    return (version + "\r\n").getBytes(StandardCharsets.US_ASCII);
                case "bat_ratio":
                    return (batteryPercent + "\r\n").getBytes(StandardCharsets.US_ASCII);
                case "pack_length":
                    return new byte[]{(byte) packLength, (byte) (packLength >> 8), (byte) (packLength >> 16), (byte) (packLength >> 24)};
                default:
                    return null;
            }
        }
        return null;
    }

    private static boolean endsWith(byte[] data, byte[] suffix) {
        return data.length >= suffix.length
                && Arrays.equals(data, data.length - suffix.length, data.length, suffix, 0, suffix.length);
    }
}
