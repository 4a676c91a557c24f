/*
 * Drives MainActivity's photo path under Robolectric against local Odoo and weather servers. A
 * camera tap sends a JavaScript probe to the WebView, the test answers it with page JSON, then
 * acts as the camera app by writing a JPEG into the output URI. Setup starts both servers, grants
 * camera and location permissions and registers an image-capture activity, and teardown stops the
 * servers. await drains the main looper while background work runs, so toasts and views can be
 * checked once the upload is done.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;

import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jgq.mobapps.LoginActivity;
import jgq.mobapps.MainActivity;
import jgq.mobapps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.OdooServer;
import server.WeatherServer;

/** J20: the camera button on MainActivity to an attachment on the Odoo stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoUploadTest.PlaceGeocoder.class)
public class PhotoUploadTest {
    /**
     * The geocoder answers with this line, and the expected watermark is drawn with it too.
     */
    static final String ADDRESS = "上海市黄浦区人民大道200号";
    /**
     * Page JSON for a form of partner 7, as the probe callback receives it; the empty username and
     * displayName leave those names to be fetched from the server.
     */
    static final String FORM = "{\"resModel\":\"res.partner\",\"resId\":\"7\",\"csrfToken\":\"tok\",\"_path\":\"/odoo/contacts/7\",\"username\":\"\",\"displayName\":\"\"}";

    /** The device's geocoder: one address line for any point. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Ignores the coordinates and maxResults and always gives one address, so the result never
         * depends on the simulated fix.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, ADDRESS);
            return List.of(address);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    OdooServer odoo;
    WeatherServer weather;
    MainActivity main;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OdooServer pick a free port; odoo.url() then gives its address.
        odoo = new OdooServer(0);
        // The weather server listens on the port of the URL in the mobapps.weather.url property,
        // so the app's weather requests reach it.
        weather = new WeatherServer(java.net.URI.create(System.getProperty("mobapps.weather.url")).getPort());
        // Granted before each test; the permission test denies the camera again afterwards.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        // Without an activity that resolves ACTION_IMAGE_CAPTURE in the default category, the
        // app's capture intent would find no camera app to start.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
    }

    @After
    public void stop() {
        odoo.stop();
        weather.stop();
    }

    /** Logs in as LoginActivity does, opens MainActivity on the server, taps the camera and answers the page probe. */
    CameraPhotoBridge tapCamera(String login, String password, String page) {
        // A null login skips authenticate, so no session cookie is set for the server.
        if (login != null) Robolectric.buildActivity(LoginActivity.class).create().get().authenticate(odoo.url(), "demo", login, password);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("odoo_url", odoo.url() + "/")).setup().get();
        // Earlier starts are dropped so camera() gets the capture intent as the next started
        // activity for result.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.fab_camera).performClick();
        // The tap must first have sent the probe that looks for a form view in the page.
        assertTrue(shadowOf(main.webView).getLastEvaluatedJavascript().contains(".o_form_view"));
        // Feeding the page JSON to the callback stands in for the WebView's answer and lets the
        // tap go on.
        shadowOf(main.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(page);
        return main.cameraBridge;
    }

    /** The camera app: writes the photo (or nothing) into the app's output URI and returns. */
    void camera(Bitmap photo, int resultCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The photo goes to the URI the app put into EXTRA_OUTPUT; a null photo leaves the file
        // empty.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            if (photo != null) photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result carries no data intent, because the photo is only in the output file.
        shadowOf(main).receiveResult(started.intent, resultCode, null);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 3000 rounds of idling plus 10 ms sleep, about 30 s, before the final assert fails.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A plain 640x480 fill whose blue channel is 0xFF, which boxTop relies on.
     */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF80C0FF);
        return photo;
    }

    /**
     * The current time keeps the fix fresh for the location code.
     */
    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** First row from the top where column x differs from the plain photo: the top of the watermark box. */
    static int boxTop(Bitmap bitmap, int x) {
        // Reads the blue channel: rows within 40 of 0xFF count as plain photo, so the first row
        // that drops below about 216 is taken as the box top.
        int y = 0;
        while (Math.abs((bitmap.getPixel(x, y) & 0xFF) - 0xFF) < 40) y++;
        return y;
    }

    @Test
    public void photoOfARecordIsWatermarkedAndAttached() throws Exception {
        CameraPhotoBridge bridge = tapCamera("admin", "admin", FORM);
        Location shanghai = fix(31.23, 121.47);
        // The fix is simulated after the probe, so the pending fields are filled asynchronously
        // and have to be awaited.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(shanghai);
        // The record and user names come from the server, the weather from the weather stand-in.
        await(() -> "多云 21.4°C".equals(bridge.pendingWeather) && "Azure Interior".equals(bridge.pendingTitle)
                && "Mitchell Admin".equals(bridge.pendingUsername));
        camera(photo(), Activity.RESULT_OK);
        // The upload posts the toast, the page reload and, last, the overlay's hiding.
        await(() -> "照片已保存".equals(ShadowToast.getTextOfLatestToast())
                && main.findViewById(R.id.loading_overlay).getVisibility() == View.GONE);

        // The weather query carries the fix's latitude and longitude.
        assertTrue(weather.queries.get(0).startsWith("latitude=31.23&longitude=121.47&current_weather=true"));
        OdooServer.Attachment attachment = odoo.attachments.get(0);
        assertEquals("res.partner 7", attachment.model() + " " + attachment.id());
        // File name is photo_, eight digits, an underscore, six digits and .jpg.
        assertTrue(attachment.name().matches("photo_\\d{8}_\\d{6}\\.jpg"));
        Bitmap uploaded = BitmapFactory.decodeByteArray(attachment.data(), 0, attachment.data().length);
        // The expected image is drawn by the same renderer at the screen density, so only the
        // watermark box position is compared.
        Bitmap expected = new WatermarkRenderer(main.getResources().getDisplayMetrics().density).drawWatermark(photo(),
                "7", "Mitchell Admin", "合作伙伴", "Azure Interior", "多云 21.4°C", shanghai, ADDRESS);
        assertEquals(640, uploaded.getWidth());
        // One row of slack allows for JPEG compression of the upload.
        assertEquals(boxTop(expected, 320), boxTop(uploaded, 320), 1);
        assertTrue(shadowOf(main.webView).getLastEvaluatedJavascript().contains("notification.add('照片已保存'"));
        assertEquals(View.GONE, main.findViewById(R.id.loading_overlay).getVisibility());
    }

    @Test
    public void pageWithoutARecordGetsNoPhoto() {
        // A probe answer with _err and no record model.
        tapCamera("admin", "admin", "{\"_err\":\"no form view in DOM\",\"_path\":\"/odoo/action-3\",\"csrfToken\":\"tok\",\"username\":\"\"}");
        assertEquals("请在窗体界面使用拍照功能", ShadowToast.getTextOfLatestToast());
        // No camera is started for such a page.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void withoutCameraPermissionTheTapAsksForCameraAndLocation() {
        // Only the camera is denied; the tap then asks for all three permissions at once.
        shadowOf(app).denyPermissions("android.permission.CAMERA");
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("odoo_url", odoo.url())).setup().get();
        main.findViewById(R.id.fab_camera).performClick();
        assertEquals(List.of("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // No probe is sent while the permission is missing.
        assertNull(shadowOf(main.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void recordIdZeroIsTakenFromABarcodePath() throws Exception {
        // resId 0 with a barcode path: the record id 12 is taken from the path and the model stays
        // sale.order.
        tapCamera("admin", "admin", FORM.replace("res.partner", "sale.order").replace("\"7\"", "\"0\"")
                .replace("/odoo/contacts/7", "/odoo/barcode/12/scan"));
        camera(photo(), Activity.RESULT_OK);
        await(() -> "照片已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sale.order 12", odoo.attachments.get(0).model() + " " + odoo.attachments.get(0).id());
    }

    @Test
    public void withoutAFixIn8sTheLastKnownLocationIsUsed() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only a last known location is set and no fix is simulated.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9, 116.41));
        tapCamera("admin", "admin", FORM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // After 7 s no weather query has gone out, so the fallback has not fired yet.
        assertTrue(weather.queries.isEmpty());
        // One more second reaches the 8 s limit, and the last known location is used for the
        // weather.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> "晴天 12.0°C".equals(main.cameraBridge.pendingWeather));
        assertTrue(weather.queries.get(0).startsWith("latitude=39.9&longitude=116.41&"));
    }

    @Test
    public void cancelledOrEmptyPhotoIsNotUploaded() throws Exception {
        tapCamera("admin", "admin", FORM);
        // A cancelled capture gives a toast and no upload.
        camera(null, Activity.RESULT_CANCELED);
        assertEquals("拍照已取消", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.fab_camera).performClick();
        // The second tap needs its probe answered again before the camera starts.
        shadowOf(main.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(FORM);
        // RESULT_OK with an empty file is reported as an empty photo and not sent.
        camera(null, Activity.RESULT_OK);
        assertEquals("拍照失败：照片为空", ShadowToast.getTextOfLatestToast());
        assertTrue(odoo.attachments.isEmpty());
    }

    @Test
    public void uploadWhereTheUserMayNotWriteIsRefused() throws Exception {
        // This user may not write the record, so the server refuses the attachment and the toast
        // carries its reason.
        tapCamera("marc", "marc123", FORM);
        camera(photo(), Activity.RESULT_OK);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("无权上传: "));
        assertTrue(odoo.attachments.isEmpty());
    }

    @Test
    public void withoutASessionTheUserIsToldToLogIn() throws Exception {
        // Cleared cookies and a skipped login leave the upload without a session.
        CookieManager.getInstance().removeAllCookies(null);
        tapCamera(null, null, FORM);
        camera(photo(), Activity.RESULT_OK);
        await(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
