/*
 * Static helpers for the printing code. They append timestamped lines to a log file in the app's
 * external files directory and post short toasts through a main-looper handler, so worker threads
 * can show messages.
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

public abstract class PrintUtils {
    /**
     * Bound to the main looper, so posted toasts run on the UI thread whatever thread calls
     * showToast.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void appendLog(Context ctx, String msg) {
        try {
            File dir = ctx.getExternalFilesDir(null);
            // With no external files directory, the line is dropped without any message.
            if (dir == null) return;
            File logFile = new File(dir, "print_tpl_log.txt");
            // Each line gets an hour:minute:second.millisecond prefix, such as [14:03:07.512].
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            String line = "[" + time + "] " + msg + "\n";
            // true opens the file in append mode, so earlier lines are kept.
            FileWriter writer = new FileWriter(logFile, true);
            writer.write(line);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e("TplLocation", "logToFile error", e);
        }
    }

    public static void showToast(Context ctx, String msg) {
        mainHandler.post(new ToastTask(0, ctx, msg));
    }
}
