/*
 * Runs a printer connection request and records the outcome in the settings screen's
 * PrinterManager. Action 0 and the default action both run a PrinterConnectionTask on the IO
 * dispatcher and wait for its Result. On success they replace any previous connection, and in
 * every case they post the Result to the main handler for the UI. The two differ only in task
 * kind, stored connectionType and posted runnable. Action 1 just shows the address string as a
 * short toast.
 */
package app.bridge;

import android.widget.Toast;

import com.printer.sdk.connection.PrinterConnection;
import com.printer.sdk.model.Result;

import jgq.mobapps.SettingsActivity;

import app.dialog.TaskRunnable;
import app.printer.PrinterManager;
import app.printer.PrinterConnectionTask;
import app.tasks.BridgeJobRunnable;

import coroutines.AsyncRunner;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class PrinterConnectTask implements Runnable {

    public final int action;
    public final SettingsActivity activity;
    public final String address;

    public PrinterConnectTask(SettingsActivity settingsActivity, String address, int action) {
        this.action = action;
        this.activity = settingsActivity;
        this.address = address;
    }

    @Override
    public final void run() {
        int action = this.action;
        String address = this.address;
        SettingsActivity settingsActivity = this.activity;
        switch (action) {
            case 0: {
                PrinterManager printerManager = settingsActivity.printerManager;
                // State 2 is stored before the call and replaced by 3 on Success or 4 on Failure,
                // so any reader during the attempt sees 2. A Result that is neither subtype leaves
                // the state at 2.
                printerManager.connectionState = 2;
                CoroutineDispatcher dispatcher = Dispatchers.getIO();
                Result result = (Result) AsyncRunner.runBlocking(dispatcher, new PrinterConnectionTask(address, null, 1));
                if (result instanceof Result.Success) {
                    PrinterConnection printerConnection = (PrinterConnection) ((Result.Success) result).getData();
                    PrinterConnection previous = printerManager.connection;
                    // The old connection is given a kind 2 task before the new one is stored. This
                    // is skipped when the task returned the very same object, so a reused
                    // connection is not touched.
                    if (previous != null && previous != printerConnection) {
                        AsyncRunner.runBlocking(dispatcher, new PrinterConnectionTask(previous, null, 2));
                    }
                    printerManager.connection = printerConnection;
                    printerManager.connectionType = 3;
                    printerManager.connectionState = 3;
                } else if (result instanceof Result.Failure) {
                    ((Result.Failure) result).getError().getMessage();
                    printerManager.connectionState = 4;
                }
                // The Result, success or failure, goes to the main thread together with the
                // address.
                settingsActivity.mainHandler.post(new BridgeJobRunnable(settingsActivity, result, address, 8));
                return;
            }
            case 1:
                // Toast.makeText needs a thread with a Looper, and duration 0 is
                // Toast.LENGTH_SHORT.
                Toast.makeText(settingsActivity, address, 0).show();
                return;
            default: {
                PrinterManager printerManager = settingsActivity.printerManager;
                printerManager.connectionState = 2;
                CoroutineDispatcher dispatcher = Dispatchers.getIO();
                Result result = (Result) AsyncRunner.runBlocking(dispatcher, new PrinterConnectionTask(address, null, 0));
                if (result instanceof Result.Success) {
                    PrinterConnection printerConnection = (PrinterConnection) ((Result.Success) result).getData();
                    PrinterConnection previous = printerManager.connection;
                    if (previous != null && previous != printerConnection) {
                        AsyncRunner.runBlocking(dispatcher, new PrinterConnectionTask(previous, null, 2));
                    }
                    printerManager.connection = printerConnection;
                    printerManager.connectionType = 2;
                    printerManager.connectionState = 3;
                } else if (result instanceof Result.Failure) {
                    ((Result.Failure) result).getError().getMessage();
                    printerManager.connectionState = 4;
                }
                settingsActivity.mainHandler.post(new TaskRunnable(settingsActivity, 24, result));
                return;
            }
        }
    }
}
