package bridge;

import android.content.Intent;

import jgq.mobapps.LoginActivity;
import jgq.mobapps.MainActivity;

/**
 * Runs on the UI thread after a login with a uid. The four values are saved in the "odoo" prefs,
 * where the next start reads them for auto-login, and the WebView screen opens on the server.
 */
public final class SessionSuccess implements Runnable {
    public final LoginActivity activity;
    public final String serverUrl, database, username, password;

    public SessionSuccess(LoginActivity activity, String serverUrl, String database, String username, String password, String sessionId) {
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        LoginActivity activity = this.activity;
        activity.getSharedPreferences("odoo", 0).edit()
                .putString("server_url", serverUrl)
                .putString("database", database)
                .putString("username", username)
                .putString("password", password)
                .apply();
        activity.setLoading(false);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("odoo_url", serverUrl);
        activity.startActivity(intent);
        activity.finish();
    }
}
