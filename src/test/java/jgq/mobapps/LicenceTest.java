/*
 * Drives the licence screen through Robolectric against a local LicenceServer. The server's port
 * comes from the mobapps.licence.url system property, so the app's licence requests reach it and
 * are kept in its requests list. The tests read that list to check what the screen sent. await
 * lets work done off the main thread post its result before the assertions run.
 */
package jgq.mobapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LicenceServer;

/** The licence screen against the licence stand-in, which refuses every code. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /**
     * Created before and stopped after each test, so every test starts with an empty requests
     * list.
     */
    private LicenceServer licence;

    @Before
    public void startLicence() throws Exception {
        licence = new LicenceServer(URI.create(System.getProperty("mobapps.licence.url")).getPort());
    }

    @After
    public void stopLicence() {
        licence.stop();
    }

    /**
     * While the condition is false, sleeps 20 ms and then runs whatever the main looper has
     * queued, where results posted from background threads appear. At most 1000 rounds allow
     * roughly 20 seconds before the final assertion fails with "timed out". A condition that is
     * already true returns at once without idling.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void startWithoutLicenceShowsAuthActivity() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without a licence, setup of LoginActivity starts AuthActivity and finishes itself. That
        // intent is then used to build the AuthActivity checked below.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        assertTrue(auth.authCodeInput.isShown());
        assertTrue(auth.authorizeButton.isShown());
        assertEquals("授权", auth.authorizeButton.getText().toString());
    }

    @Test
    public void refusedCodeShowsMessageAndNextTrySendsDemo() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Saved with commit before the click, so the request the click builds carries these
        // values, as the checks on the sent JSON show.
        auth.getSharedPreferences("odoo", 0).edit().putString("server_url", "http://odoo.test")
                .putString("database", "demo").putString("username", "admin").commit();
        auth.authCodeInput.setText("CODE-1234");
        auth.authorizeButton.performClick();
        assertEquals(View.VISIBLE, auth.progressBar.getVisibility());
        assertEquals("授权中...", auth.authorizeButton.getText().toString());
        await(() -> auth.errorText.getVisibility() == View.VISIBLE);

        assertEquals("连接失败: 授权码无效", auth.errorText.getText().toString());
        assertEquals(View.GONE, auth.progressBar.getVisibility());
        assertTrue(auth.authorizeButton.isEnabled());
        assertTrue(auth.demoCheckBox.isShown() && auth.demoCheckBox.isChecked());
        JSONObject sent = new JSONObject(licence.requests.get(0));
        assertEquals("CODE-1234", sent.getString("auth_code"));
        assertFalse(sent.getString("auth_uuid").isEmpty());
        assertEquals("http://odoo.test", sent.getString("server_url"));
        assertEquals("demo", sent.getString("database"));
        assertEquals("admin", sent.getString("username"));
        // The first try carries no is_demo key; only the retry below does.
        assertFalse(sent.has("is_demo"));

        int before = licence.requests.size();
        // Hidden again so the next await waits for the answer to the retry instead of passing at
        // once on the first error.
        auth.errorText.setVisibility(View.GONE);
        auth.authorizeButton.performClick();
        await(() -> auth.errorText.getVisibility() == View.VISIBLE);
        // The size taken before the click indexes the retry's request, which now carries is_demo
        // set to true.
        assertTrue(new JSONObject(licence.requests.get(before)).getBoolean("is_demo"));
    }

    @Test
    public void emptyCodeSendsNothing() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.authorizeButton.performClick();
        // The empty code is refused on the click itself, so no await is needed and the server gets
        // no request.
        assertEquals("请输入授权码", auth.errorText.getText().toString());
        assertEquals(View.GONE, auth.progressBar.getVisibility());
        assertTrue(auth.demoCheckBox.isShown() && auth.demoCheckBox.isChecked());
        assertTrue(licence.requests.isEmpty());
    }

    @Test
    public void backClosesTheScreen() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.btn_back).performClick();
        assertTrue(auth.isFinishing());
    }
}
