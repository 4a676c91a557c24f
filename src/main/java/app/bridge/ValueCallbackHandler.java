/*
 * Receives string values from the WebView and acts on them, with mode choosing how target is cast.
 * Mode 0 takes the page's scan-mode string and opens BarcodeScanActivity, adding triple mode only
 * on an exact match. Other modes parse a JSON page-state snapshot into CameraPhotoBridge's pending
 * fields, fill a zero record id from the URL path, start a LabelJob thread, then call getLocation
 * and launchCamera. Every failure in that branch shows the same hint toast and does not open the
 * camera.
 */
package app.bridge;

import android.content.Intent;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jgq.mobapps.BarcodeScanActivity;
import jgq.mobapps.MainActivity;

import app.job.LabelJob;

import org.json.JSONObject;

public final class ValueCallbackHandler implements ValueCallback {
    public final int mode;
    public final Object target;

    public ValueCallbackHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object value) {
        int mode = this.mode;
        Object target = this.target;
        // Mode 0: scan mode result from the page; otherwise: page state JSON for the photo bridge
        switch (mode) {
            case 0: {
                ScanBridge scanBridge = (ScanBridge) target;
                String modeString = (String) value;
                // Quote characters are stripped, so a value of "triple" wrapped in quotes becomes
                // triple. A null value falls back to single, and any value other than triple adds
                // no extra.
                String scanModeParam = modeString != null ? modeString.replace("\"", "") : "single";
                Intent intent = new Intent(scanBridge.activity, BarcodeScanActivity.class);
                if ("triple".equals(scanModeParam)) {
                    intent.putExtra("scan_mode", "triple");
                }
                scanBridge.multiScanLauncher.a(intent);
                break;
            }
            default: {
                CameraPhotoBridge bridge = (CameraPhotoBridge) target;
                String stateJson = (String) value;
                MainActivity activity = bridge.activity;
                // A Java null, the text "null" and an empty string all skip parsing and reach the
                // toast after these checks.
                if (stateJson != null && !"null".equals(stateJson)) {
                    if (!"".equals(stateJson)) {
                        try {
                            JSONObject stateObj = new JSONObject(stateJson);
                            // These pending fields are set before the resModel check, so they
                            // change even when detection then fails.
                            bridge.pendingPath = stateObj.optString("_path", "?");
                            bridge.pendingCsrfToken = stateObj.optString("csrfToken", "");
                            bridge.pendingUsername = stateObj.optString("username", "");
                            bridge.pendingTitle = stateObj.optString("displayName", "");

                            // Both resModel and resId must be present. Otherwise the page's
                            // diagnostic fields _err, _current_action and _current_state are
                            // logged and the camera is not opened.
                            if (!stateObj.has("resModel") || !stateObj.has("resId")) {
                                String errType = stateObj.optString("_err", "unknown");
                                String pageAction = stateObj.optString("_current_action", "");
                                String currentState = stateObj.optString("_current_state", "");
                                Log.e("CameraPhotoBridge", "detect failed: " + errType + " path=" + bridge.pendingPath + " act=" + pageAction + " st=" + currentState);
                                Toast.makeText(activity, "请在窗体界面使用拍照功能", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                bridge.pendingModel = stateObj.optString("resModel");
                                bridge.pendingId = stateObj.optString("resId");

                                // An id of "0" is replaced by the digits after /odoo/barcode/ when
                                // a slash follows them: path /odoo/barcode/57/x gives "57".
                                // Without such a segment the id stays "0".
                                if ("0".equals(bridge.pendingId)) {
                                    Matcher matcher = Pattern.compile("(?<=/odoo/barcode/)\\d+(?=/)").matcher(bridge.pendingPath);
                                    if (matcher.find()) {
                                        bridge.pendingId = matcher.group();
                                    }
                                }

                                Log.d("CameraPhotoBridge", "detected: model=" + bridge.pendingModel + " id=" + bridge.pendingId + " user=" + bridge.pendingUsername + " path=" + bridge.pendingPath);
                                OdooApi.getModelLabel(bridge.pendingModel);
                                // LabelJob runs in mode 1 on its own thread with the detected
                                // model, id and token, so the camera launch below does not wait
                                // for it.
                                new Thread(new LabelJob(bridge, bridge.pendingModel, bridge.pendingId, bridge.pendingCsrfToken, 1)).start();

                                bridge.getLocation();
                                bridge.launchCamera();
                                return;
                            }
                        } catch (Exception e) {
                            // A state string that is not JSON lands here and gets the same toast
                            // as a failed detection, plus a logged stack trace.
                            Log.e("CameraPhotoBridge", "parse state failed", e);
                            Toast.makeText(activity, "请在窗体界面使用拍照功能", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                Toast.makeText(activity, "请在窗体界面使用拍照功能", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
