/*
 * Tests password login, automatic login and fingerprint login against a local OdooServer on a free
 * port. The setup consumes the hand-over intent to AuthActivity, so later reads of the next
 * started activity see only what the login itself starts. type fills the form and clicks, and
 * awaitMain waits for MainActivity and checks the session cookie. saveCredentials writes the login
 * preferences used before the automatic and fingerprint logins.
 */
package jgq.mobapps;

import static jgq.mobapps.LicenceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.r_2;

import java.net.ServerSocket;
import java.util.concurrent.Executors;

import bridge.BiometricCallback;
import bridge.LoginTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

import server.OdooServer;

/**
 * The login jobs behind the licence check. LoginActivity hands over to AuthActivity (no licence), so each
 * test calls what onCreate would hand on to past the check, against the Odoo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started on port 0, so the system picks a free port; url() gives its address and sessions
     * holds the sessions it has opened.
     */
    private OdooServer odoo;
    private LoginActivity login;

    @Before
    public void start() throws Exception {
        odoo = new OdooServer(0);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Taken off the queue here so awaitMain and the assertNull checks only see activities the
        // login starts.
        shadowOf(login).getNextStartedActivity(); // the hand-over to AuthActivity
    }

    @After
    public void stop() {
        odoo.stop();
    }

    private void type(String url, String db, String user, String password) {
        login.serverUrlInput.setText(url);
        login.databaseInput.setText(db);
        login.usernameInput.setText(user);
        login.passwordInput.setText(password);
        // The click returns before the request is answered, so callers can check the busy state
        // straight after type returns.
        login.loginButton.setOnClickListener(new CloseOrLoginClickListener(5, login));
        login.loginButton.performClick();
    }

    private Intent awaitMain() throws InterruptedException {
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(odoo.url(), main.getStringExtra("odoo_url"));
        // Takes the first session key the server holds and requires the cookie for the server URL
        // to carry it as session_id, which holds while only one login has reached the server in
        // the test.
        String session = odoo.sessions.keySet().iterator().next();
        assertTrue(CookieManager.getInstance().getCookie(odoo.url()).contains("session_id=" + session));
        return main;
    }

    private void saveCredentials() {
        // commit writes synchronously, so the values are readable as soon as the method returns.
        login.getSharedPreferences("odoo", 0).edit().putString("server_url", odoo.url()).putString("database", "demo")
                .putString("username", "admin").putString("password", "admin").commit();
    }

    @Test
    public void manualLoginSavesCredentialsAndOpensOdoo() throws Exception {
        type(odoo.url(), "demo", "admin", "admin");
        assertEquals(View.VISIBLE, login.loginProgressBar.getVisibility());
        assertEquals("登录中...", login.loginButton.getText().toString());
        Intent main = awaitMain();
        SharedPreferences prefs = login.getSharedPreferences("odoo", 0);
        assertEquals(odoo.url(), prefs.getString("server_url", null));
        assertEquals("demo", prefs.getString("database", null));
        assertEquals("admin", prefs.getString("username", null));
        assertEquals("admin", prefs.getString("password", null));
        assertTrue(login.isFinishing());
        MainActivity web = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // With odoo.url() handed on as odoo_url, MainActivity loads that address with /web
        // appended.
        assertEquals(odoo.url() + "/web", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void failedLoginsShowTheReasonAndClearLoading() throws Exception {
        type(odoo.url(), "demo", "admin", "wrong");
        await(() -> login.loginErrorText.isShown());
        assertEquals("Access Denied", login.loginErrorText.getText().toString());
        assertEquals(View.GONE, login.loginProgressBar.getVisibility());

        // Each retry first hides the error text, so await waits for the new outcome rather than
        // passing on the previous one.
        login.loginErrorText.setVisibility(View.GONE);
        type(odoo.url(), "demo", "nobody", "x");
        await(() -> login.loginErrorText.isShown());
        assertEquals("登录失败", login.loginErrorText.getText().toString());
        assertEquals(View.GONE, login.loginProgressBar.getVisibility());

        int closed;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the login cannot connect and shows the 连接失败 prefix.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        login.loginErrorText.setVisibility(View.GONE);
        type("http://127.0.0.1:" + closed, "demo", "admin", "admin");
        await(() -> login.loginErrorText.isShown());
        assertTrue(login.loginErrorText.getText().toString().startsWith("连接失败: "));
        assertEquals(View.GONE, login.loginProgressBar.getVisibility());
        assertTrue(login.loginButton.isEnabled());
        // None of the three failures starts MainActivity, and the button is usable again for
        // another try.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldShowsErrorAndSendsNothing() {
        type(odoo.url(), "demo", "", "admin");
        // The empty username is caught on the click, so the message is there without waiting and
        // no progress bar is shown.
        assertEquals("请填写完整的登录信息", login.loginErrorText.getText().toString());
        assertTrue(login.loginErrorText.isShown());
        assertEquals(View.GONE, login.loginProgressBar.getVisibility());
    }

    @Test
    public void autoLoginWithSavedCredentials() throws Exception {
        saveCredentials();
        SharedPreferences sp = login.getSharedPreferences("odoo", 0);
        // Runs LoginTask on a plain thread with the values read back from preferences; its result
        // reaches the activity through the main looper, which awaitMain idles.
        new Thread(new LoginTask(login, sp.getString("server_url", ""), sp.getString("database", ""),
                sp.getString("username", ""), sp.getString("password", ""), 0)).start();
        awaitMain();
    }

    /** The fingerprint block of onCreate, from the view model to showing the prompt. */
    private void showFingerprintPrompt() {
        saveCredentials();
        FragmentManager fm = ((r_2) login.W.G).I;
        // a0.e keeps one instance per class in the activity's store, so this BiometricViewModel is
        // the one any later lookup for this activity returns.
        BiometricViewModel vm = (BiometricViewModel) new a0.e(login).o(BiometricViewModel.class);
        vm.d = Executors.newSingleThreadExecutor();
        vm.e = new BiometricCallback(login, odoo.url(), "demo", "admin", "admin");
        BiometricFragment fragment = new BiometricFragment();
        Bundle args = new Bundle();
        args.putBoolean("host_activity", true);
        fragment.setArguments(args);
        // The fragment is added through a BackStackRecord that is committed and executed at once,
        // so it is attached before the prompt is shown.
        BackStackRecord transaction = new BackStackRecord(fm);
        transaction.doAddOp(0, fragment, "androidx.biometric.BiometricFragment", 1);
        transaction.commitInternal(true);
        fm.execPendingActions(true);
        fm.B();
        fragment.x0.f = new BiometricPrompt.PromptInfo("指纹登录", "取消");
        fragment.x0.g = null;
        fragment.I();
        // The shadow records the prompt that was shown, so these checks confirm the prompt info
        // set just above reached it.
        assertEquals("指纹登录", ShadowBiometricPrompt.getCurrentPrompt().getTitle().toString());
        assertEquals("取消", ShadowBiometricPrompt.getCurrentPrompt().getNegativeButtonText().toString());
    }

    @Test
    public void fingerprintSuccessLogsIn() throws Exception {
        showFingerprintPrompt();
        // A successful fingerprint logs in with the callback's credentials, and awaitMain checks
        // the resulting session cookie and MainActivity.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        awaitMain();
    }

    @Test
    public void fingerprintCancelKeepsTheForm() throws Exception {
        showFingerprintPrompt();
        ShadowBiometricPrompt.cancelCurrentSession();
        await(() -> login.loginErrorText.isShown());
        assertEquals(View.GONE, login.loginProgressBar.getVisibility());
        assertTrue(login.loginButton.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Cancelling reaches the error path without any login having succeeded on the server.
        assertTrue(odoo.sessions.isEmpty());
    }
}
