/*
 * Sends the authorization request and reports its outcome, with one class serving both halves
 * through the mode field. In mode 0 it runs on a worker thread. It builds a JSON body from the
 * code, the device's android_id and the server, database and username saved in the "odoo"
 * preferences, then posts it to the first three server URLs in order until one answers with code
 * 200. Success stores the token and any server-supplied defaults and posts a LoginResultRunnable.
 * If every attempt fails, it posts a new instance in mode 1 to the UI thread, carrying the last
 * error message in the authCode field, and the default branch displays it.
 */
package app.bridge;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import jgq.mobapps.AuthActivity;
import jgq.mobapps.LoginResultRunnable;

import org.json.JSONObject;

public final class AuthRequestTask implements Runnable {
    /**
     * Holds the authorization code in mode 0 but the error message in the default mode, because
     * the failure path reuses this constructor argument.
     */
    public final String authCode;
    public final AuthActivity activity;
    public final int mode;

    public AuthRequestTask(AuthActivity authActivity, String authCode, int mode) {
        this.mode = mode;
        this.activity = authActivity;
        this.authCode = authCode;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String authCode = this.authCode;
        AuthActivity activity = this.activity;
        String[] serverUrls = AuthActivity.serverUrls;
        // Mode 0: authorize against the servers in turn; otherwise: show the error text on the UI thread
        switch (mode) {
            case 0:
                // Missing keys read as empty strings, so server_url, database and username are
                // sent as empty values before any were saved.
                SharedPreferences prefs = activity.getSharedPreferences("odoo", 0);
                String savedServerUrl = prefs.getString("server_url", "");
                String savedDatabase = prefs.getString("database", "");
                String savedUsername = prefs.getString("username", "");
                JSONObject body = new JSONObject();
                try {
                    body.put("auth_code", authCode);
                    String uuid = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                    // Settings.Secure can return null for android_id; the placeholder keeps
                    // auth_uuid a non-null string.
                    if (uuid == null) {
                        uuid = "unknown";
                    }
                    body.put("auth_uuid", uuid);
                    // is_demo is added only when the checkbox is both shown and ticked; otherwise
                    // the key is left out rather than sent as false.
                    if ((activity.demoCheckBox.getVisibility() == View.VISIBLE) && activity.demoCheckBox.isChecked()) {
                        body.put("is_demo", true);
                    }
                    body.put("server_url", savedServerUrl);
                    body.put("database", savedDatabase);
                    body.put("username", savedUsername);
                } catch (Exception e) {
                    // Ignore exception
                }

                // Each failed attempt overwrites this, so only the last server's error reaches the
                // user.
                String lastError = "";
                String[] urls = AuthActivity.serverUrls;
                // Tries the servers in array order and stops at the first success. A failure on
                // one, whether an HTTP error, a parse error or a network error, moves on to the
                // next.
                for (int i = 0; i < 3; i++) {
                    String targetUrl = urls[i];
                    try {
                        String endpoint = targetUrl + "/mobapps_authorize";
                        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(endpoint).openConnection();
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setDoOutput(true);
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(15000);

                        java.io.OutputStream os = connection.getOutputStream();
                        os.write(body.toString().getBytes("UTF-8"));
                        os.close();

                        int code = connection.getResponseCode();
                        java.io.BufferedReader reader;
                        // Non-2xx responses are read from the error stream so the server's JSON
                        // error message can still be parsed.
                        if (code >= 200 && code < 300) {
                            reader = new java.io.BufferedReader(new java.io.InputStreamReader(connection.getInputStream(), "UTF-8"));
                        } else {
                            reader = new java.io.BufferedReader(new java.io.InputStreamReader(connection.getErrorStream(), "UTF-8"));
                        }

                        StringBuilder responseBuilder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            responseBuilder.append(line);
                        }
                        reader.close();

                        JSONObject response = new JSONObject(responseBuilder.toString());
                        // Accepts both a bare object and one wrapped in a "result" field; for
                        // example {"result":{"code":200,...}} is unwrapped before code is read.
                        if (response.has("result")) {
                            response = response.getJSONObject("result");
                        }

                        // Success is decided by the JSON code field, not the HTTP status; a
                        // missing code becomes 0 and counts as a failure.
                        int respCode = response.optInt("code", 0);
                        String respMsg = response.optString("message", "");

                        if (respCode == 200) {
                            // getString throws if auth_token is absent; the catch then records the
                            // error and the loop tries the next server.
                            String authToken = response.getString("auth_token");
                            SharedPreferences.Editor editor = activity.getSharedPreferences("odoo", 0).edit();
                            editor.putString("auth_token", authToken);
                            editor.putString("auth_code", authCode);
                            // Defaults from the server replace the saved values only when present
                            // and non-empty, so an empty default never wipes an existing setting.
                            if (response.has("default_server_url") && !response.optString("default_server_url", "").isEmpty()) {
                                editor.putString("server_url", response.optString("default_server_url", ""));
                            }
                            if (response.has("default_database") && !response.optString("default_database", "").isEmpty()) {
                                editor.putString("database", response.optString("default_database", ""));
                            }
                            if (response.has("default_username") && !response.optString("default_username", "").isEmpty()) {
                                editor.putString("username", response.optString("default_username", ""));
                            }
                            editor.apply();
                            activity.runOnUiThread(new LoginResultRunnable(27, activity));
                            // Returning here skips the failure post below, so no error message is
                            // shown after a success.
                            return;
                        } else {
                            if (TextUtils.isEmpty(respMsg)) {
                                respMsg = "授权失败";
                            }
                            lastError = respMsg;
                        }
                    } catch (Exception e) {
                        // Network and parse failures record the exception's message instead of a
                        // server message.
                        lastError = e.getLocalizedMessage();
                    }
                }
                String errorMessage = lastError;
                activity.runOnUiThread(new AuthRequestTask(activity, errorMessage, 1));
                break;

            default:
                // This branch runs on the UI thread through runOnUiThread, so it may touch views.
                // It clears loading and shows the fixed prefix followed by the carried message,
                // for example a timeout exception's text.
                activity.setLoading(false);
                String errorMsg = "连接失败: " + authCode;
                activity.errorText.setText(errorMsg);
                activity.errorText.setVisibility(View.VISIBLE);
                // Same demo-checkbox reset as the empty-code path in AuthClickListener, so a retry
                // after a failure asks for demo mode.
                activity.demoCheckBox.setVisibility(View.VISIBLE);
                activity.demoCheckBox.setChecked(true);
                break;
        }
    }
}
