package app.dialog;

import android.content.Context;
import android.content.Intent;

import jgq.mobapps.SettingsActivity;

/**
 * Posted by the template prints (PrintDispatcher, kind 1-4 by template) when no printer is
 * connected, right after the "请先连接打印机" toast: like PrinterStatusTask's settings branch, it
 * opens the settings screen, where the printer is connected.
 */
public final class ToastTask implements Runnable {
    public final Context context;

    public ToastTask(Context context, int kind) {
        this.context = context;
    }

    @Override
    public final void run() {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }
}
