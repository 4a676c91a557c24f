/*
 * Hosts the main WebView for a server URL passed in the odoo_url extra. onCreate strips trailing
 * slashes from it, makes the scan and camera buttons visible only when the URL is present, enables
 * JavaScript, DOM storage and file and content access, registers the BarcodeScan and HprtPrint
 * JavaScript objects, builds the camera bridge and loads the URL's /web page. The scan bridge's
 * pendingCallbackId is saved in onSaveInstanceState and restored in onCreate. The back key steps
 * through WebView history before falling back to the default behaviour.
 */
package jgq.mobapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.c_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.SwitchCallback;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.z_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.bridge.FileChooserClient;
import app.bridge.CameraPhotoBridge;
import app.bridge.PrintBridge;
import bridge.MenuClickListener;
import bridge.LongClickListener;
import app.bridge.ScanBridge;
import bridge.WebClient;

public class MainActivity extends AppCompatActivity {

    public static final int defaultFlag = 0;

    public WebView webView;
    public ValueCallback fileChooserCallback;
    public Uri pendingUri;
    public c_2 permissionLauncher;
    public String odooUrl;
    public FloatingActionButton barcodeScanButton;
    public FloatingActionButton cameraButton;
    public ScanBridge scanBridge;
    public CameraPhotoBridge cameraBridge;


    @Override
public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Window window = getWindow();
    if (Build.VERSION.SDK_INT >= 30) {
        // Both branches keep content laid out inside the system bars; the branch only selects the
        // API-specific implementation.
        WindowCompat.Api30Impl.setDecorFitsSystemWindows(window, true);
    } else {
        WindowCompat.Api16Impl.setDecorFitsSystemWindows(window, true);
    }

    try { android.webkit.WebView.startSafeBrowsing(this, null); } catch (Exception ignored) {}
        setContentView(R.layout.activity_main);

        View settingsBtn = findViewById(R.id.btn_settings);
        settingsBtn.setOnClickListener(new MenuClickListener(this, 0));

        // Retrieve Odoo URL from intent
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("odoo_url")) {
            odooUrl = intent.getStringExtra("odoo_url");
            if (odooUrl != null) {
                odooUrl = odooUrl.replaceAll("/+$", ""); // strip trailing slashes
            }
        }

        // Initialize barcode scan FAB (only if Odoo URL exists)
        barcodeScanButton = (FloatingActionButton) findViewById(R.id.fab_barcode_scan);
        if (odooUrl != null) {
            barcodeScanButton.setVisibility(View.VISIBLE);
        }
        // Click and long-click listeners are attached whatever odooUrl holds; only visibility
        // depends on it.
        barcodeScanButton.setOnClickListener(new MenuClickListener(this, 1));
        barcodeScanButton.setOnLongClickListener(new LongClickListener(this));

        // Initialize camera FAB (only if Odoo URL exists)
        cameraButton = (FloatingActionButton) findViewById(R.id.fab_camera);
        if (odooUrl != null) {
            cameraButton.setVisibility(View.VISIBLE);
        }
        cameraButton.setOnClickListener(new MenuClickListener(this, 2));

        // Register activity result launcher
        z_2 permContract = new z_2(2);
        permissionLauncher = k(new SwitchCallback(20, this), permContract);

        // Initialize WebView
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(-1); // WebSettings.LOAD_DEFAULT
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);

        // Add JavaScript Interface
        scanBridge = new ScanBridge(this, webView);
        // Page scripts reach these objects as window.BarcodeScan and window.HprtPrint, and they
        // only exist for pages loaded after registration.
        webView.addJavascriptInterface(scanBridge, "BarcodeScan");
        
        // Add HPRT Print JavaScript Interface
        PrintBridge printBridge = new PrintBridge(this, webView);
        webView.addJavascriptInterface(printBridge, "HprtPrint");

        // Add CameraPhoto JavaScript Interface
        cameraBridge = new CameraPhotoBridge(this, webView, odooUrl);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView, on top of the session cookie stored
        // at login.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webView.setWebViewClient(new WebClient(this));
        webView.setWebChromeClient(new FileChooserClient(this));
        
        // The id is restored only after scanBridge exists, so a scan started before the activity
        // was recreated keeps its pending id.
        if (savedInstanceState != null && this.scanBridge != null) {
            this.scanBridge.pendingCallbackId = savedInstanceState.getString("barcodeScanPendingTaskId");
        }
        
        if (odooUrl != null) {
            // With no URL, nothing is loaded and the WebView stays blank.
            webView.loadUrl(odooUrl + "/web");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // destroy releases the WebView's resources; the null check covers an onCreate that
            // stopped before the view was bound.
            webView.destroy();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key once the WebView has stepped back. When there is no
        // history, default handling applies and the activity typically finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null id is written, so onCreate reads null when no scan was pending.
        if (this.scanBridge != null && this.scanBridge.pendingCallbackId != null) {
            outState.putString("barcodeScanPendingTaskId", this.scanBridge.pendingCallbackId);
        }
    }

}
