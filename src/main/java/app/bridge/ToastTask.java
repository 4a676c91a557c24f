/*
 * Runnable that shows a short toast with its stored context and message, used to get toasts onto
 * the main thread.
 */
package app.bridge;

import android.content.Context;
import android.widget.Toast;

public final class ToastTask implements Runnable {

    // Every kind shows the message as a short toast
    public final int kind;

    public final Context context;
    public final String message;

    public ToastTask(int kind, Context context, String message) {
        this.kind = kind;
        this.context = context;
        this.message = message;
    }


    @Override
    public final void run() {

        // Toast.makeText needs a thread with a looper. Callers such as PrintUtils.showToast
        // therefore post this task to the main handler instead of running it on their worker
        // thread.
        switch (this.kind) {
            case 0:
                String msg = this.message;
                Context ctx = this.context;
                Toast.makeText(ctx, msg, 0).show();
                break;
            case 1:
                Toast.makeText(this.context, this.message, 0).show();
                break;
            default:
                String str = this.message;
                Context ctx2 = this.context;
                Toast.makeText(ctx2, str, 0).show();
        }

    }
}
