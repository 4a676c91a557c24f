/*
 * Gates and performs login to a remote server. onCreate first checks the stored licence token: it
 * derives a key from the stored auth code, decodes the token with dd.a and requires auth_enddate
 * not to be in the past; otherwise it opens AuthActivity and finishes. With a valid token it
 * pre-fills the saved connection fields and attaches the login listener. If auto-login is on and
 * all four credentials are saved, it either shows a biometric prompt whose BiometricCallback holds
 * the credentials, or runs LoginTask on a new thread. authenticate makes the blocking JSON-RPC
 * call and posts each outcome back to the UI thread.
 */
package jgq.mobapps;

import a0.e;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.biometric.PackageUtils;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.r_2;

import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.shared.dd;

import org.json.JSONObject;

import bridge.BiometricCallback;
import bridge.LoginTask;
import bridge.SessionSuccess;

public class LoginActivity extends AppCompatActivity {

    public static final int defaultFlag = 0;

    public TextInputEditText serverUrlInput;
    public TextInputEditText databaseInput;
    public TextInputEditText usernameInput;
    public TextInputEditText passwordInput;
    public Button loginButton;
    public TextView loginErrorText;
    public ProgressBar loginProgressBar;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try { WebView.startSafeBrowsing(this, null); } catch (Exception ignored) {}

        setContentView(R.layout.activity_login);

        findViewById(R.id.btn_back).setVisibility(View.GONE);

        serverUrlInput = findViewById(R.id.server_url);
        databaseInput = findViewById(R.id.database);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        loginButton = findViewById(R.id.login_button);
        loginProgressBar = findViewById(R.id.progress_bar);
        loginErrorText = findViewById(R.id.error_text);

        loginProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // --- Check auth token validity ---
        SharedPreferences sp = getSharedPreferences("odoo", MODE_PRIVATE);
        // Empty-string defaults make a missing token or code behave like an absent one, which ends
        // in the redirect below.
        String storedAuthToken = sp.getString("auth_token", "");
        String storedAuthCode = sp.getString("auth_code", "");

        // Generate key from auth_code
        String key = null;
        if (!TextUtils.isEmpty(storedAuthCode)) {
            // Pattern: take chars at indices [4,6,7,8,10,12,13,14] + last char, prefix "jgq"
            StringBuilder keyBuilder = new StringBuilder("jgq");
            // Indices past the end of the code are skipped. A 10-character code contributes
            // positions 4, 6, 7 and 8 plus its last character, giving "jgq" followed by 5
            // characters. A code of 15 or more characters gives "jgq" followed by 9 characters;
            // with exactly 15, index 14 is also the last character, so it appears twice.
            int[] indices = {4, 6, 7, 8, 10, 12, 13, 14};
            for (int idx : indices) {
                if (idx < storedAuthCode.length()) {
                    keyBuilder.append(storedAuthCode.charAt(idx));
                }
            }
            if (storedAuthCode.length() > 0) {
                keyBuilder.append(storedAuthCode.charAt(storedAuthCode.length() - 1));
            }
            key = keyBuilder.toString();
        }

        boolean tokenValid = false;
        if (!TextUtils.isEmpty(storedAuthToken) && key != null) {
            try {
                // A null result and a thrown exception both leave tokenValid false; they differ
                // only in the logged message.
                org.json.JSONObject licenseData = dd.a(storedAuthToken, key);
                if (licenseData != null) {
                    try {
                        String authEndDate = licenseData.getString("auth_enddate");
                        // The end date parses to midnight at the start of that day in the default
                        // time zone, and "now" is later than that all day. So a token whose end
                        // date is the current day is already rejected, as are a missing field and
                        // an unparsable date.
                        Date expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(authEndDate);
                        tokenValid = expiry != null && !expiry.before(new Date());
                    } catch (Exception e) {
                        tokenValid = false;
                    }
                    if (!tokenValid) {
                        Log.w("LoginActivity", "Auth token expired");
                    }
                } else {
                    Log.w("LoginActivity", "Failed to decode auth token");
                }
            } catch (Exception e) {
                Log.e("LoginActivity", "Auth token validation error", e);
                tokenValid = false;
            }
        }

        // finish plus return stops the rest of onCreate, so without a valid token no login
        // listener is attached and no auto-login starts.
        if (!tokenValid) {
            // No valid auth — redirect to AuthActivity
            startActivity(new Intent(this, AuthActivity.class));
            finish();
            return;
        }

        // --- Token is valid, proceed with login flow ---

        // Pre-fill from SharedPreferences
        String savedServerUrl = sp.getString("server_url", "");
        String savedDatabase = sp.getString("database", "");
        String savedUsername = sp.getString("username", "");
        // The saved password is used only for the auto-login check and auto-login itself; it is
        // not written back into its input field.
        String savedPassword = sp.getString("password", "");

        if (!savedServerUrl.isEmpty()) serverUrlInput.setText(savedServerUrl);
        if (!savedDatabase.isEmpty()) databaseInput.setText(savedDatabase);
        if (!savedUsername.isEmpty()) usernameInput.setText(savedUsername);

        // LoginButton click
        loginButton.setOnClickListener(new CloseOrLoginClickListener(5, this));

        // If never saved, auto-login defaults to on and fingerprint login to off. All four saved
        // values must be non-empty before either automatic path runs.
        boolean autoLogin = sp.getBoolean("auto_login", true);
        boolean fingerprintLogin = sp.getBoolean("fingerprint_login", false);
        if (autoLogin && !TextUtils.isEmpty(savedServerUrl) && !TextUtils.isEmpty(savedDatabase)
                && !TextUtils.isEmpty(savedUsername) && !TextUtils.isEmpty(savedPassword)) {
            if (fingerprintLogin) {
                // Show biometric prompt
                    java.util.concurrent.Executor executor = Executors.newSingleThreadExecutor();
                    // The prompt's callback is delivered on this single-thread executor rather
                    // than the main thread, and BiometricCallback carries the saved credentials
                    // for the login that follows.
                    BiometricCallback callback = new BiometricCallback(this, savedServerUrl, savedDatabase, savedUsername, savedPassword);
                    if (executor == null) throw new IllegalArgumentException("Executor must not be null.");
                    FragmentManager fm = ((r_2) this.W.G).I;
                    // The view model scoped to this activity receives the executor and callback
                    // before the prompt starts, so the fragment can find them when it reports a
                    // result.
                    BiometricViewModel vm = (BiometricViewModel) new e(this).o(BiometricViewModel.class);
                    vm.d = executor;
                    vm.e = callback;
                    String valueOf = "指纹登录";
                    if (TextUtils.isEmpty(valueOf)) throw new IllegalArgumentException("Title must be set and non-empty.");
                    valueOf = "取消";
                    if (TextUtils.isEmpty(valueOf)) throw new IllegalArgumentException("Negative text must be set and non-empty.");
                    valueOf = "取消";
                    TextUtils.isEmpty(valueOf);
                    // The prompt info carries a title and a negative-button label and no subtitle
                    // or description.
                    BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo("指纹登录", valueOf);
                    
                    // Start authentication through the BiometricFragment
                    if (fm == null) {
                        Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
                    } else if (fm.isStateSaved()) {
                        Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
                    } else {
                        BiometricFragment biometricFragment = (BiometricFragment) fm.findFragmentByTag("androidx.biometric.BiometricFragment");
                        // An existing fragment found by tag is reused, so repeated starts do not
                        // add duplicates. A new fragment is committed and its pending actions run
                        // at once, so it is attached before its view model x0 is read below.
                        if (biometricFragment == null) {
                            biometricFragment = new BiometricFragment();
                            Bundle args = new Bundle();
                            args.putBoolean("host_activity", true);
                            biometricFragment.setArguments(args);
                            BackStackRecord transaction = new BackStackRecord(fm);
                            transaction.doAddOp(0, biometricFragment, "androidx.biometric.BiometricFragment", 1);
                            transaction.commitInternal(true);
                            fm.execPendingActions(true);
                            fm.B(); 
                        }
                        
                        BiometricViewModel viewModel = biometricFragment.x0;
                        viewModel.f = info;
                        int sdk = Build.VERSION.SDK_INT;
                        // No crypto object is set, so authentication is not tied to any key
                        // operation.
                        viewModel.g = null;
                        biometricFragment.x0.getClass();
                        // Only on API 29: if none of fingerprint, face or iris is reported, with
                        // fragment arguments able to override each lookup, it sets x0.l and calls
                        // F() instead of showing the prompt. In every other case, when x0.n is set
                        // the prompt is posted 600 ms later, otherwise I() is called at once.
                        if (sdk == 29) {
                            boolean hasFp = biometricFragment.K.getBoolean("has_fingerprint", biometricFragment.getActivity() != null && biometricFragment.getActivity().getPackageManager() != null && PackageUtils.Api23Impl.hasSystemFeatureFingerprint(biometricFragment.getActivity().getPackageManager()));
                            boolean hasFace = biometricFragment.K.getBoolean("has_face", biometricFragment.getActivity() != null && biometricFragment.getActivity().getPackageManager() != null && PackageUtils.Api29Impl.hasSystemFeatureFace(biometricFragment.getActivity().getPackageManager()));
                            boolean hasIris = biometricFragment.K.getBoolean("has_iris", biometricFragment.getActivity() != null && biometricFragment.getActivity().getPackageManager() != null && PackageUtils.Api29Impl.hasSystemFeatureIris(biometricFragment.getActivity().getPackageManager()));
                            if (!hasFp && !hasFace && !hasIris) {
                                biometricFragment.x0.l = true;
                                biometricFragment.F();
                            } else if (biometricFragment.x0.n) {
                                biometricFragment.y0.postDelayed(new BiometricFragment.ShowPromptForAuthenticationRunnable(biometricFragment), 600L);
                            } else {
                                biometricFragment.I();
                            }
                        } else {
                            if (biometricFragment.x0.n) {
                                biometricFragment.y0.postDelayed(new BiometricFragment.ShowPromptForAuthenticationRunnable(biometricFragment), 600L);
                            } else {
                                biometricFragment.I();
                            }
                        }
                    }
            } else {
                // This path shows the busy state with the auto-login label, which overrides the
                // one setLoading just set. LoginTask runs on its own thread because authenticate
                // blocks on the network.
                setLoading(true);
                loginButton.setText("自动登录...");
                new Thread(new LoginTask(this, savedServerUrl, savedDatabase, savedUsername, savedPassword, 0)).start();
            }
        }
    }

    /**
     * Blocking network call, so it must run off the main thread; Android throws
     * NetworkOnMainThreadException there.
     */
    public final void authenticate(String serverUrl, String databaseName, String username, String password) {
        try {
            JSONObject params = new JSONObject();
            params.put("db", databaseName);
            params.put("login", username);
            params.put("password", password);

            // The body is a JSON-RPC 2.0 "call" envelope with a fixed id of 1, wrapping db, login
            // and password.
            JSONObject rpc = new JSONObject();
            rpc.put("jsonrpc", "2.0");
            rpc.put("method", "call");
            rpc.put("params", params);
            rpc.put("id", 1);

            // serverUrl is joined as given, so a trailing slash produces a double slash before
            // "web".
            URL url = new URL(serverUrl + "/web/session/authenticate");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            // Connect and read each time out after 15 seconds; a timeout throws and is reported by
            // the final catch.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);

            OutputStream os = conn.getOutputStream();
            os.write(rpc.toString().getBytes("UTF-8"));
            os.close();

            int responseCode = conn.getResponseCode();
            String setCookie = conn.getHeaderField("Set-Cookie");

            BufferedReader reader;
            // Non-2xx bodies are still read, from the error stream, so a JSON-RPC error sent with
            // an error status reaches the error branch. If getErrorStream returns null, the
            // resulting exception ends in the final catch.
            if (responseCode >= 200 && responseCode < 300) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            } else {
                reader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
            }
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line breaks, which JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            JSONObject response = new JSONObject(sb.toString());

            if (response.has("error")) {
                JSONObject error = response.getJSONObject("error");
                // The server's message is shown, or the default text when message is absent;
                // TaskRunnable mode 22 displays it on the UI thread.
                String errMsg = error.optString("message", "登录失败");
                runOnUiThread(new app.dialog.TaskRunnable(this, 22, errMsg));
                return;
            }

            // A response with neither "error" nor "result" throws here and is reported by the
            // final catch.
            JSONObject result = response.getJSONObject("result");
            // A present, non-null uid counts as success; otherwise LoginResultRunnable mode 28
            // reports the failure.
            if (result.has("uid") && !result.isNull("uid")) {
                String sessionId = result.optString("session_id", "");
                String dbName = result.optString("db", databaseName);

                // Pass the session cookie on to the WebView
                String cookieToSet = "session_id=" + sessionId;
                if (setCookie != null && !setCookie.isEmpty()) {
                    // Only the name=value part of the header is kept, so "session_id=abc; Path=/;
                    // HttpOnly" becomes "session_id=abc". Without the header, the cookie is built
                    // from the session_id in the result.
                    cookieToSet = setCookie.split(";")[0]; // keep only the name=value part
                }
                String domain = serverUrl;
                try {
                    // If serverUrl cannot be parsed as a URL, the raw string is used as the cookie
                    // domain.
                    domain = new URL(serverUrl).getHost();
                } catch (Exception ignored) {}

                CookieManager cm = CookieManager.getInstance();
                cm.setAcceptCookie(true);
                cm.setCookie(domain, cookieToSet + "; path=/");
                // flush writes the cookie store to persistent storage before the success handler
                // is posted.
                cm.flush();

                final String finalServerUrl = serverUrl;
                final String finalDbName = dbName;
                final String finalUsername = username;
                final String finalPassword = password;
                final String finalSessionId = sessionId;

                // SessionSuccess gets the database name the server returned, which falls back to
                // the typed one only when db is absent.
                runOnUiThread(new SessionSuccess(this, finalServerUrl, finalDbName, finalUsername, finalPassword, finalSessionId));
            } else {
                runOnUiThread(new LoginResultRunnable(28, this));
            }
        } catch (final Exception e) {
            // Any failure here, whether network, stream or malformed JSON, goes to TaskRunnable
            // mode 23 with the exception.
            runOnUiThread(new app.dialog.TaskRunnable(this, 23, e));
        }
    }

    public final void showError(String message) {
        loginErrorText.setText(message);
        loginErrorText.setVisibility(View.VISIBLE);
    }

    public final void setLoading(boolean loading) {
        loginProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!loading);
        loginButton.setText(loading ? "登录中..." : "登录");
    }

}
