/*
 * Drives MainActivity and BarcodeScanActivity under Robolectric and feeds the scan screen frames
 * from PNG files of Code 128 codes drawn with ZXing, listed in the scan.frames system property. A
 * scan starts either from the page through scanBridge, answered with a
 * window.handlePromiseCallback call, or from the scan button, whose mode comes back through a
 * JavaScript callback. Either way main starts the scan screen for a result. The scan helper runs
 * that screen until it finishes and hands its result to main. The tests then read the last
 * JavaScript the WebView ran, or the latest dialog or toast.
 */
package jgq.mobapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Barcode scans from the page and from the scan button, through BarcodeScanActivity and the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

    /**
     * scan.frames is a JVM-wide property, so it is cleared after each test to keep one test's
     * frames out of the next.
     */
    @After
    public void clearFrames() {
        System.clearProperty("scan.frames");
    }

    /** A PNG of the given Code 128 codes stacked top to bottom (none: a blank white image). */
    private static String png(String... codes) throws Exception {
        // The height leaves 40 px above the first code and a 120 px band per code, 80 of bars and
        // 40 of gap. With no codes it still keeps one band, so png() gives a 400x160 blank image.
        BufferedImage image = new BufferedImage(400, 40 + 120 * Math.max(codes.length, 1), BufferedImage.TYPE_INT_RGB);
        // BufferedImage starts black, so every pixel is made white first, with i % width as x and
        // i / width as y.
        for (int i = 0; i < image.getWidth() * image.getHeight(); i++) {
            image.setRGB(i % image.getWidth(), i / image.getWidth(), 0xFFFFFF);
        }
        for (int c = 0; c < codes.length; c++) {
            // Each code is asked for as a 360x80 matrix and drawn from x 20, with code c starting
            // at y 40 + 120c, its own band.
            BitMatrix bars = new Code128Writer().encode(codes[c], BarcodeFormat.CODE_128, 360, 80);
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        image.setRGB(20 + x, 40 + 120 * c + y, 0);
                    }
                }
            }
        }
        // Each frame gets its own temp file, removed when the JVM exits; the returned path is what
        // scan.frames lists, comma-separated for several frames.
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    private static MainActivity main() {
        // CAMERA is granted before the activity is built, and setup runs it through create, start
        // and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("odoo_url", "http://127.0.0.1:8069/");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the scan screen that main started on the frames given, and hands its result back to main. */
    private static BarcodeScanActivity scan(MainActivity main, String frames) throws Exception {
        // Set before the scan screen is built below, so the frames are in place when it starts.
        System.setProperty("scan.frames", frames);
        // Takes the request main last started for a result; the test fails here if main started
        // nothing, or started something other than the scan screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarcodeScanActivity.class.getName(), started.intent.getComponent().getClassName());
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class, started.intent).setup().get();
        pump(scan);
        // pump stops when the screen finishes or after 300 steps, so a screen still open here
        // means no frame yielded a code.
        assertTrue("scan screen still open", scan.isFinishing());
        // The screen's result code and intent are handed to main as an activity result, and the
        // main looper is then idled so main's reply to the page runs before the caller checks it.
        shadowOf(main).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    /** Camera frames come every 33 ms on the main looper; detection runs on background threads. */
    private static void pump(Activity scan) throws InterruptedException {
        // Up to 300 steps of 33 ms of looper time, about 10 s of frames. Each step also sleeps 5
        // ms of real time so background work can post its result before the next idle.
        for (int i = 0; i < 300 && !scan.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            Thread.sleep(5);
        }
    }

    private static ShadowWebView web(MainActivity main) {
        // The app's WebView shadow, whose last evaluated script and its callback hold what main
        // told the page.
        return shadowOf(main.webView);
    }

    @Test
    public void pageScanRepliesWithTheCodeRefusesASecondRequestAndFailsOnClose() throws Exception {
        MainActivity main = main();
        main.scanBridge.scanBarcode("c1", "{}");
        // Both requests come before the looper runs; c1 stays pending while c2 is refused at once
        // with success false, which is the last script run.
        main.scanBridge.scanBarcode("c2", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.handlePromiseCallback({\"id\":\"c2\",\"success\":false,\"errorMessage\":\"另一个扫描操作正在进行中\"});",
                web(main).getLastEvaluatedJavascript());

        // This scan answers the still-pending c1 with the code read from the frame.
        scan(main, png("SN-2024-0001"));
        assertEquals("window.handlePromiseCallback({\"id\":\"c1\",\"success\":true,\"data\":\"SN-2024-0001\"});",
                web(main).getLastEvaluatedJavascript());

        // The next request is taken; closing the screen answers a failure.
        main.scanBridge.scanBarcode("c3", "{}");
        // No scan call here: the screen is closed with btnClose before any frame is pumped, so it
        // finishes without a code and main answers c3 with a failure.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class, started.intent).setup().get();
        scan.findViewById(R.id.btnClose).performClick();
        assertTrue(scan.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.handlePromiseCallback({\"id\":\"c3\",\"success\":false,\"errorMessage\":\"用户取消扫描\"});",
                web(main).getLastEvaluatedJavascript());
    }

    @Test
    public void buttonTripleScanFillsSerialAndImeis() throws Exception {
        MainActivity main = main();
        // The click makes main evaluate JavaScript in the page to get a mode; its callback is
        // answered with the JSON string "triple", in the quoted form a WebView returns.
        main.barcodeScanButton.performClick();
        web(main).getLastEvaluatedJavascriptCallback().onReceiveValue("\"triple\"");
        scan(main, png("SN-2024-0001", "861234567890123", "861234567890131"));

        // The triple scan ends in a dialog, and only its positive button makes main run the script
        // that fills serial_input, imei1_input and imei2_input.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String fill = web(main).getLastEvaluatedJavascript();
        assertTrue(fill, fill.contains("getElementById('serial_input').value='SN-2024-0001'"));
        assertTrue(fill, fill.contains("getElementById('imei1_input').value='861234567890123'"));
        assertTrue(fill, fill.contains("getElementById('imei2_input').value='861234567890131'"));
    }

    @Test
    public void buttonSingleScanFillsTheFocusedInputOrShowsTheCode() throws Exception {
        MainActivity main = main();
        main.barcodeScanButton.performClick();
        web(main).getLastEvaluatedJavascriptCallback().onReceiveValue("\"single\"");
        // The quote in A'1 checks escaping: the fill script must carry A\'1 so the JavaScript
        // string literal does not end early.
        scan(main, png("A'1"));

        assertTrue(web(main).getLastEvaluatedJavascript().contains("el.value='A\\'1'"));
        // When the fill script's callback answers "DIALOG", main shows the code in a dialog
        // instead.
        web(main).getLastEvaluatedJavascriptCallback().onReceiveValue("\"DIALOG\"");
        assertEquals("A'1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void longPressStartsATripleScan() {
        MainActivity main = main();
        // performLongClick returns true only if a long-click listener consumed the press.
        assertTrue(main.barcodeScanButton.performLongClick());
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeScanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("triple", intent.getStringExtra("scan_mode"));
    }

    @Test
    public void refusedCameraPermissionClosesTheScreen() {
        // With CAMERA denied, the scan screen asks for it with request code 100. The refusal is
        // then delivered by hand with -1, PackageManager.PERMISSION_DENIED, and the screen shows a
        // toast and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        assertEquals(100, shadowOf(scan).getLastRequestedPermission().requestCode);
        scan.onRequestPermissionsResult(100, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertEquals("需要相机权限才能扫描条码", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void framesWithoutACodeKeepWaitingAndOnlyEveryThirdIsAnalysed() throws Exception {
        // Frames 1-3 are blank, 4-6 hold a code: frame 3 finds nothing, frames 4 and 5 are skipped, frame 6 finds it.
        System.setProperty("scan.frames", png() + "," + png("X-6"));
        // Built without main() and without a grant, so the screen first asks for CAMERA; the 0
        // passed below is PackageManager.PERMISSION_GRANTED.
        ActivityController<BarcodeScanActivity> controller = Robolectric.buildActivity(BarcodeScanActivity.class).setup();
        // The camera starts once the permission asked for is granted.
        assertEquals(100, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        controller.get().onRequestPermissionsResult(100, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        pump(controller.get());
        assertEquals(6, controller.get().lensFacing);
        // The scanned code comes back in the result intent's barcode_value extra.
        assertEquals("X-6", shadowOf(controller.get()).getResultIntent().getStringExtra("barcode_value"));
    }
}
