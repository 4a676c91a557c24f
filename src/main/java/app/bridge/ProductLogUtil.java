/*
 * Appends timestamped lines to print_tpl_log.txt in the app's external files directory and posts
 * toasts through a main-looper Handler. When that directory is unavailable (null), logging is
 * skipped. I/O failures are logged, not thrown.
 */
package app.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class ProductLogUtil {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void appendLog(Context context, String message) {
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                return;
            }
            File logFile = new File(dir, "print_tpl_log.txt");
            String timestamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(timestamp);
            sb.append("] ");
            String prefixedMsg = sb.append(message).append("\n").toString();
            // Try-with-resources closes the writer even when write fails. The IOException then
            // reaches the outer catch.
            try (FileWriter fw = new FileWriter(logFile, true)) {
                fw.write(prefixedMsg);
                fw.flush();
            }
        } catch (IOException e) {
            Log.e("TplProduct", "logToFile error", e);
        }
    }

    public static void showMessage(Context context, String msg) {
        // Posting to the main looper lets callers on worker threads show a toast.
        mainHandler.post(new ToastTask(3, context, msg));
    }
}
