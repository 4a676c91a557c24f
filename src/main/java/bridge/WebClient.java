package bridge;

import android.webkit.WebViewClient;

import jgq.mobapps.MainActivity;

/**
 * Keeps every page the Odoo client opens inside the app's WebView rather than handing it to a
 * browser; the default WebViewClient behaviour does exactly that.
 */
public final class WebClient extends WebViewClient {
    public WebClient(MainActivity activity) {
    }
}
