package bridge;

import jgq.mobapps.LoginActivity;

/**
 * Runs the blocking Odoo login off the UI thread. Kind 0 is the only kind the callers use.
 */
public final class LoginTask implements Runnable {
    public final LoginActivity activity;
    public final String serverUrl, database, username, password;

    public LoginTask(LoginActivity activity, String serverUrl, String database, String username, String password, int kind) {
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        // authenticate reports every outcome back to the UI thread itself.
        activity.authenticate(serverUrl, database, username, password);
    }
}
