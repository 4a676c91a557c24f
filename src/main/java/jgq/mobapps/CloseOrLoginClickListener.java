/*
 * One click handler serves two screens, chosen by kind: 4 finishes the BarcodeScanActivity held in
 * target, and every other value treats target as a LoginActivity whose four fields must all be
 * filled before a LoginTask runs on a new thread.
 */
package jgq.mobapps;

import android.view.View;

import bridge.LoginTask;

/**
 * kind 4 closes the barcode scanner; kind 5 is LoginActivity's login button.
 */
public final class CloseOrLoginClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public CloseOrLoginClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 4) {
            ((BarcodeScanActivity) target).finish();
            return;
        }
        LoginActivity activity = (LoginActivity) target;
        String serverUrl = activity.serverUrlInput.getText().toString().trim();
        String database = activity.databaseInput.getText().toString().trim();
        String username = activity.usernameInput.getText().toString().trim();
        // The password alone is not trimmed, so leading or trailing spaces stay part of it.
        String password = activity.passwordInput.getText().toString();
        if (serverUrl.isEmpty() || database.isEmpty() || username.isEmpty() || password.isEmpty()) {
            activity.showError("请填写完整的登录信息");
            return;
        }
        activity.loginErrorText.setVisibility(View.GONE);
        // The old error is hidden and loading shown before the background login starts.
        activity.setLoading(true);
        new Thread(new LoginTask(activity, serverUrl, database, username, password, 0)).start();
    }
}
