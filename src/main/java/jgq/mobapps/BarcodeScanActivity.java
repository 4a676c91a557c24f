/*
 * Runs a camera barcode scanner. onCreate builds an ML Kit scanner for a combined format mask,
 * then starts the camera right away if CAMERA permission is held, or requests it with code 100 and
 * starts it from onRequestPermissionsResult. startCamera gets the process-wide camera provider
 * future, passes it to BarcodeCameraCallback and hands the result to TaskRunnable on the main
 * thread. createScanUseCase supplies a 640x480 analysis use case. tripleScanMode comes from the
 * scan_mode extra, and onDestroy closes the scanner.
 */
package jgq.mobapps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Size;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.executor.DirectExecutor;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.lifecycle.SwitchPayloadCallback;
import androidx.camera.view.PreviewView;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.ContextCompat;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.internal.zzh;

import app.dialog.TaskRunnable;

import i0.c_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executor;

import app.shared.bh;
import app.shared.yg;

import r5.a_2;
import r5.e;

public class BarcodeScanActivity extends AppCompatActivity {

    public static final int defaultFlag = 0;

    public PreviewView previewView;
    public int lensFacing;
    public boolean autoStart = true;
    public boolean tripleScanMode = false;
    public final HashSet detectedCodes = new HashSet();
    public final ArrayList resultList = new ArrayList();
    public zzh barcodeScanner;

    /**
     * The analysis config is built by hand with target resolution 640x480 and backpressure
     * strategy 0, which is CameraX's keep-only-latest strategy, so frames that arrive while one is
     * being analysed are dropped. The config is validated before the use case is created.
     */
    public static ImageAnalysis createScanUseCase() {
        c_2 cb = new c_2(4);
        Size res = new Size(640, 480);
        MutableOptionsBundle mutConfig = cb.b;
        mutConfig.insertOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, res);
        mutConfig.insertOption(ImageAnalysisConfig.OPTION_BACKPRESSURE_STRATEGY, 0);
        ImageAnalysisConfig generatedConfig = new ImageAnalysisConfig(OptionsBundle.from(mutConfig));
        ImageOutputConfig.validateConfig(generatedConfig);
        return new ImageAnalysis(generatedConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scan);

        previewView = findViewById(R.id.previewView);
        View btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new CloseOrLoginClickListener(4, this));

        Intent intent = getIntent();
        // Only the exact value "triple" turns the mode on; a missing extra leaves it false.
        if ("triple".equals(intent.getStringExtra("scan_mode"))) {
            tripleScanMode = true;
        }

        int[] formats = new int[]{
            0x0020, 0x0040, 0x0200, 0x0400,
            0x0002, 0x0004, 0x0001, 0x0080,
            0x0010, 0x0800
        };

        // The loop ORs all ten array entries into 0x0100 and its bound must match the array
        // length. Worked through, the mask is 0x0FF7: bits 0 to 11 all set except 0x0008.
        int combinedFormat = 0x0100;
        for (int i = 0; i < 10; i++) {
            combinedFormat |= formats[i];
        }
        BarcodeScannerOptions options = new BarcodeScannerOptions(combinedFormat);

        r5.b barcodeScannerModule = (r5.b) MlKitContext.getInstance().get(r5.b.class);

        // The module's a.h(options) yields the scanner implementation and b.a yields the executor
        // that zzh is given alongside it.
        e scannerInterface = (e) barcodeScannerModule.a.h(options);
        Executor mlExecutor = (Executor) barcodeScannerModule.b.a.get();

        // The logger name depends on a_2.c(): "barcode-scanning" when it returns true, otherwise
        // the play-services name.
        String loggingString = true != a_2.c() ? "play-services-mlkit-barcode-scanning" : "barcode-scanning";
        yg logger = bh.a(loggingString);

        this.barcodeScanner = new zzh(options, scannerInterface, mlExecutor, logger);

        // 0 is PackageManager.PERMISSION_GRANTED. When permission is missing, the answer comes
        // back through onRequestPermissionsResult with request code 100.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            startCamera();
        } else {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 100);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field is null if onCreate never created the scanner. Exceptions from close are
        // swallowed so destruction carries on.
        if (this.barcodeScanner != null) {
            try {
                this.barcodeScanner.close();
            } catch (Exception e) {}
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // An empty grantResults, as from a cancelled request, counts as a denial. The user
            // gets a short toast (duration 0) and the activity finishes.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                startCamera();
            } else {
                Toast.makeText(this, "需要相机权限才能扫描条码", 0).show();
                finish();
            }
        }
        // Every result, including code 100, is also passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void startCamera() {
        ProcessCameraProvider provider = ProcessCameraProvider.e;
        CallbackToFutureAdapter.SafeFuture future;

        // Create the shared camera provider future once
        synchronized (provider.a) {
            future = provider.b;
            if (future == null) {
                CameraX resolver = new CameraX(this);
                CallbackToFutureAdapter.SafeFuture generatedFuture = CallbackToFutureAdapter.getFuture(new SwitchPayloadCallback(provider, 0, resolver));
                provider.b = generatedFuture;
                future = generatedFuture;
            }
        }

        BarcodeCameraCallback cameraSetup = new BarcodeCameraCallback(this);
        DirectExecutor executor = CameraXExecutors.directExecutor();
        // The setup callback runs on whichever thread completes the provider future, because the
        // executor is direct. TaskRunnable mode 17 then gets the transformed future on the main
        // executor.
        b0.d_2 providerFuture = Futures.transformAsync(future, new a1.g_2(8, cameraSetup), executor);
        providerFuture.a(new TaskRunnable(this, 17, providerFuture), ContextCompat.getMainExecutor(this));
    }

    public final void vibrate() {
        Vibrator vibrator;
        // API 31 and later reach the vibrator through VibratorManager; older versions use the
        // legacy "vibrator" service. If either lookup yields null, no vibration happens.
        if (Build.VERSION.SDK_INT >= 31) {
            VibratorManager vm = this.getSystemService(VibratorManager.class);
            vibrator = vm != null ? vm.getDefaultVibrator() : null;
        } else {
            vibrator = (Vibrator) this.getSystemService("vibrator");
        }
        if (vibrator != null) {
            // A 100 ms one-shot pulse; amplitude -1 is VibrationEffect.DEFAULT_AMPLITUDE.
            vibrator.vibrate(VibrationEffect.createOneShot(100, -1));
        }
    }
}
