/*
 * Static helpers for print jobs: writeLog appends lines to a log file, and showToast hands the
 * message to the main thread through one shared handler.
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

public abstract class PrintLogger {
    /**
     * Bound to the main looper when the class loads, so showToast can be called from any thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Appends a timestamped line to print_tpl_log.txt in the app's external files dir. */
    public static void writeLog(Context ctx, String message) {
        try {
            File dir = ctx.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable; the line is
            // then dropped without any error.
            if (dir == null) return;
            File logFile = new File(dir, "print_tpl_log.txt");
            // Time of day only, to the millisecond, so lines from different days look alike.
            String ts = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            String line = "[" + ts + "] " + message + "\n";
            // Opened in append mode; try-with-resources closes the writer even if the write fails.
            try (FileWriter fw = new FileWriter(logFile, true)) { fw.write(line); fw.flush(); }
        } catch (IOException e) { Log.e("TplPackage", "logToFile error", e); }
    }

    public static void showToast(Context ctx, String msg) {
        mainHandler.post(new ToastTask(1, ctx, msg));
    }
}
