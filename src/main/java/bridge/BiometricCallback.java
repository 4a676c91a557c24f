package bridge;

import androidx.biometric.BiometricPrompt;

import app.dialog.TaskRunnable;
import jgq.mobapps.LoginActivity;

/**
 * Fingerprint prompt result for auto-login. The callbacks arrive on the prompt's executor thread,
 * so UI work is posted; run() is that UI part of a success and starts the saved login.
 */
public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback implements Runnable {
    public final LoginActivity activity;
    public final String serverUrl, database, username, password;

    public BiometricCallback(LoginActivity activity, String serverUrl, String database, String username, String password) {
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onAuthenticationSucceeded(Object result) {
        activity.runOnUiThread(this);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Cancel or lockout: the manual form stays, with the reason shown.
        activity.runOnUiThread(new TaskRunnable(activity, 22, String.valueOf(errString)));
    }

    @Override
    public void onAuthenticationFailed() {
        // An unrecognised finger; the prompt stays up for another try.
    }

    @Override
    public final void run() {
        activity.setLoading(true);
        new Thread(new LoginTask(activity, serverUrl, database, username, password, 0)).start();
    }
}
