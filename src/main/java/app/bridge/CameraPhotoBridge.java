/*
 * Connects a web page in a WebView to the device camera, location and upload endpoint.
 * launchCamera sends a capture intent that writes into a cache file exposed through a
 * FileProvider, and uploadPhoto posts JPEG bytes as multipart form data to baseUrl, using the
 * WebView's cookies. The pending and last fields hold per-capture state that other code fills in,
 * and clearPending wipes it after each upload attempt. Toasts, hiding the overlay and reloading
 * are posted to the main looper as small tasks, so uploadPhoto can call them from a worker thread.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.WorkSource;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.LocationRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.dialog.TaskRunnable;
import app.job.LabelJob;
import app.location.LocationHelper;
import jgq.mobapps.MainActivity;
import jgq.mobapps.R;

public final class CameraPhotoBridge {
    public final String baseUrl;
    public final MainActivity activity;
    public final WebView webView;

    public final LocationHelper locationHelper;


    /**
     * Content URI of the file the camera writes to; launchCamera sets it on the bridge that the
     * result callback is constructed with.
     */
    public Uri photoUri;
    /**
     * Per-capture context filled in elsewhere; clearPending sets every one of these back to null.
     */
    public String pendingModel, pendingId, pendingCsrfToken, pendingPath;
    public String pendingUsername;
    public String pendingUrl, pendingTitle, pendingWeather;
    /**
     * Cleared at the start of getLocation and by clearPending, so a fix from an earlier capture is
     * not reused.
     */
    public Location lastLocation;
    public String lastLocationInfo;
    public final View loadingOverlay;

    public final androidx.activity.result.ActivityResultLauncher<Intent> photoLauncher;

    public CameraPhotoBridge(MainActivity activity, WebView webView, String baseUrl) {
        this.activity = activity;
        this.webView = webView;
        this.baseUrl = baseUrl;
        // Looked up once, so the activity's layout must already contain the overlay when the
        // bridge is built.
        loadingOverlay = activity.findViewById(R.id.loading_overlay);
        this.locationHelper = new LocationHelper(activity);
        this.photoLauncher = activity.k(new CameraResultCallback(this), new androidx.fragment.app.z_2(2));
    }

    public void getLocation() {
        // Reset first, so a denied or failed request leaves no fix or weather from an earlier
        // call.
        lastLocation = null; lastLocationInfo = null; pendingWeather = null;
        LocationHelper helper = locationHelper;
        // Without fine-location permission the method returns after only clearing the fields, and
        // no callback is made.
        if (ContextCompat.checkSelfPermission(helper.activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            CameraResultCallback callback = new CameraResultCallback(this);
            Context context = helper.activity;
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
                    && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                callback.onLocation(null, null);
                return;
            }
            LocationRequest request = new LocationRequest(100, 1000L, Math.min(500L, 1000L), Math.max(0L, 1000L),
                    Long.MAX_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE, 0.0F, true, 1000L, 0, 0, false,
                    new WorkSource(null), null);
            // A one-element array lets the listener and the delayed job share and change the same
            // flag.
            boolean[] handled = {false};
            LocationUpdateListener listener = new LocationUpdateListener(helper, handled, callback);
            // Updates arrive on the main executor, the same thread the delayed 8-second job is
            // posted to.
            helper.locationClient.requestLocationUpdates(request, context.getMainExecutor(), listener);
            // Delayed follow-up 8 s after requesting location updates
            new Handler(context.getMainLooper()).postDelayed(new LabelJob(helper, handled, listener, callback, 3), 8000L);
        }
    }

    public void launchCamera() {
        Context context = activity;
        try {
            java.io.File dir = new java.io.File(context.getCacheDir(), "camera");
            // Stops with a toast if the cache subdirectory is missing and cannot be created.
            if (!dir.exists() && !dir.mkdirs()) { Toast.makeText(context, "创建缓存目录失败", 0).show(); return; }
            // Names have one-second resolution, so two launches within the same second reuse the
            // same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            java.io.File file = new java.io.File(dir, "IMG_" + timeStamp + ".jpg");
            // The authority must match a FileProvider the app declares; otherwise getUriForFile
            // throws and the catch below reports it.
            photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the extra key camera apps read to learn where to write the full-size
            // image.
            camera.putExtra("output", photoUri);
            // Flag 2 grants the camera app write access to the URI.
            camera.addFlags(2);
            // If no installed activity handles the capture intent, a toast is shown instead of
            // launching.
            if (camera.resolveActivity(context.getPackageManager()) != null)
                photoLauncher.launch(camera);
            else
                Toast.makeText(context, "设备不支持相机", 0).show();
        } catch (Exception e) {
            Log.e("CameraPhotoBridge", "launch camera failed", e);
            Toast.makeText(context, "启动相机失败: " + e.getMessage(), 0).show();
        }
    }

    public void hideLoading() {
        // Posted to the main looper so callers on a worker thread, such as uploadPhoto's finally
        // block, can hide the overlay.
        new Handler(Looper.getMainLooper()).post(new WebBridgeTask(this, 2));
    }


    /**
     * Called from uploadPhoto's finally block, so every upload attempt ends with no pending state,
     * whether it succeeded or not.
     */
    public void clearPending() {
        pendingModel = null; pendingId = null; pendingCsrfToken = null;
        pendingPath = null; pendingUsername = null; pendingUrl = null;
        pendingTitle = null; pendingWeather = null;
        lastLocation = null; lastLocationInfo = null;
    }

    public void showToast(String msg) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 21, msg));
    }

    public void reloadPage() {
        new Handler(Looper.getMainLooper()).post(new WebBridgeTask(this, 3));
    }

    public static String readStream(InputStream is) {
        // The \A delimiter matches only at the start of input, so the whole stream becomes one
        // token; an empty stream gives "".
        java.util.Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Sends one multipart POST with the fields csrf_token, model, id and ufile, then reads a JSON
     * array reply and reports each outcome as a toast. Network I/O on the main thread throws, and
     * that would be reported as an upload failure.
     */
    public void uploadPhoto(byte[] imageBytes, String model, String id, String csrfToken, String pagePath) {
        String baseUrl0 = baseUrl;
        HttpURLConnection conn = null;
        try {
            String baseUrl = baseUrl0;
            // 从 CookieManager 获取所有 Cookie
            CookieManager cm = CookieManager.getInstance();
            String cookie = cm.getCookie(baseUrl);
            Log.d("CameraPhotoBridge", "Cookies from " + baseUrl + ": "
                    + (cookie == null ? "none" : "[redacted]"));
            // Without a session cookie the upload is skipped. The early return still runs the
            // finally block, so pending state is cleared and the overlay is hidden.
            if (cookie == null || cookie.isEmpty()) {
                showToast("登录已过期，请重新登录");
                return;
            }
            String urlStr = baseUrl + "/web/binary/upload_attachment";
            // The current milliseconds make the boundary differ on each request.
            String boundary = "----WebKitFormBoundary" + System.currentTimeMillis();

            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            // The WebView's cookies go in the header by hand, so the request carries the page's
            // logged-in session.
            conn.setRequestProperty("Cookie", cookie);

            OutputStream os = conn.getOutputStream();
            // autoflush applies to println, printf and format, not to append, so each part ends
            // with an explicit flush.
            PrintWriter writer = new PrintWriter(
                    new OutputStreamWriter(os, "UTF-8"), true);

            // csrf_token
            writer.append("--").append(boundary).append("\r\n");
            // Each part is: two dashes and the boundary, header lines, a blank line, the value,
            // then CRLF.
            writer.append("Content-Disposition: form-data; name=\"csrf_token\"")
                    .append("\r\n");
            writer.append("\r\n");
            // A null value is written as the text "null", which is how Writer.append treats null.
            writer.append(csrfToken).append("\r\n");
            writer.flush();

            // model
            writer.append("--").append(boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"model\"")
                    .append("\r\n");
            writer.append("Content-Type: text/plain; charset=UTF-8")
                    .append("\r\n");
            writer.append("\r\n");
            writer.append(model).append("\r\n");
            writer.flush();

            // id
            writer.append("--").append(boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"id\"")
                    .append("\r\n");
            writer.append("Content-Type: text/plain; charset=UTF-8")
                    .append("\r\n");
            writer.append("\r\n");
            writer.append(id).append("\r\n");
            writer.flush();

            // ufile（照片文件）
            writer.append("--").append(boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"ufile\"; filename=\"photo_");
            String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date());
            writer.append(ts).append(".jpg\"").append("\r\n");
            writer.append("Content-Type: image/jpeg").append("\r\n");
            writer.append("Content-Transfer-Encoding: binary").append("\r\n");
            writer.append("\r\n");
            // This flush must come before the raw write to os, or buffered header text would land
            // after the image bytes.
            writer.flush();

            // 写入二进制数据
            os.write(imageBytes);
            os.flush();

            // The CRLF ends the file part, and the boundary followed by two dashes ends the whole
            // body.
            writer.append("\r\n");
            writer.flush();
            writer.append("--").append(boundary).append("--").append("\r\n");
            writer.flush();
            writer.close();
            os.close();

            // 读取响应
            String response = readStream(conn.getInputStream());
            // getInputStream throws for HTTP error statuses, which the outer catch reports as
            // 上传失败; only the first 500 characters of the reply are logged.
            Log.d("CameraPhotoBridge", "HTTP " + conn.getResponseCode() +
                    ": " + response.substring(0, Math.min(response.length(), 500)));

            try {
                // The reply must be a JSON array; anything else, including a single object, goes
                // to the JSONException branch.
                org.json.JSONArray result = new org.json.JSONArray(response);
                if (result.length() > 0) {
                    org.json.JSONObject first = result.getJSONObject(0);
                    // error is checked before id, so an entry that has both counts as a permission
                    // error; only an id without error means success.
                    if (first.has("error")) {
                        showToast("无权上传: " + pagePath
                                + " m=" + model + " id=" + id);
                    } else if (first.has("id")) {
                        showToast("照片已保存");
                        reloadPage();
                    } else {
                        showToast("上传异常: model=" + model + " id=" + id);
                    }
                } else {
                    showToast("上传异常: model=" + model + " id=" + id);
                }
            } catch (org.json.JSONException e) {
                Log.w("CameraPhotoBridge", "response not JSON array: " + response);
                showToast("上传异常: model=" + model + " id=" + id);
            }
        } catch (Exception e) {
            Log.e("CameraPhotoBridge", "upload failed", e);
            showToast("上传失败: " + e.getMessage());
        } finally {
            // conn is null when the cookie check returned early, so only the disconnect is skipped
            // on that path.
            if (conn != null) conn.disconnect();
            clearPending();
            hideLoading();
        }
    }

}
