/*
 * Routes one callback object to several unrelated jobs, chosen by kind. attachCompleter runs
 * startup and surface steps, onAvailable forwards images, apply validates surfaces for a capture
 * session, and onSuccess handles barcode or location results. apply ignores kind, and any kind not
 * named in a switch falls to that switch's default branch, so the kind chosen for one interface
 * also decides what the other methods do.
 */
package androidx.camera.lifecycle;

import android.location.Location;
import android.os.SystemClock;
import android.view.Surface;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import app.bridge.CameraResultCallback;
import app.dialog.TaskRunnable;
import app.shared.Logger;
import app.tasks.BridgeJobRunnable;

import barcode.BarcodeResult;

import callbacks.CompositeCallback;

import capture.CapturedImage;

import concurrent.Callback;
import concurrent.Completer;

import core.CameraConfig;
import core.CaptureResult;
import core.InitTask;
import core.PendingImage;
import core.RenderSettings;
import core.SurfaceHandle;

import executors.HandlerExecutor;

import futures.CallbackRunnable;
import futures.Consumer;
import futures.FutureChain;
import futures.FutureUtils;
import futures.ImmediateFuture;

import gl.RenderThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import jgq.mobapps.BarcodeScanActivity;

import listenable.ListenableFuture;

import app.location.LocationHelper;

import preview.SurfaceResultListener;
import preview.TextureViewImpl;

import session.CaptureSession;
import session.InlineExecutor;

import surfaces.DeferrableSurface;
import surfaces.ImageProxy;
import surfaces.Observer;
import surfaces.SurfaceClosedException;

import tasks.SuccessListener;

import util.SortComparator;

/**
 * One callback class for several uses. kind selects the behaviour, and target and payload must
 * have the types that the chosen kind casts them to, or a ClassCastException follows.
 */
public final class SwitchPayloadCallback implements Callback, Consumer, Observer, SuccessListener {

    /**
     * The switches use 0, 1, 2 and 5 in attachCompleter, 6 in onAvailable and 9 in onSuccess;
     * every other value takes the default branches.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public SwitchPayloadCallback(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public Object attachCompleter(Completer completer) {
        switch (kind) {
            case 0: {
                ProcessCameraProvider provider = (ProcessCameraProvider) target;
                CameraConfig config = (CameraConfig) payload;
                // The chain is built and its listener attached while provider.a is held.
                synchronized (provider.a) {
                    // The chain starts from ImmediateFuture.DONE, and both the transform and the
                    // completion listener run on the main-thread executor. The outcome reaches
                    // completer through a CompositeCallback.
                    FutureChain future = FutureUtils.transformAsync(FutureChain.from(ImmediateFuture.DONE), new SwitchCallback(0, config),
                            CameraXExecutors.mainThread());

                    CallbackRunnable cb = new CallbackRunnable(future, 0, new CompositeCallback(completer, 6, config));
                    HandlerExecutor ex = CameraXExecutors.mainThread();
                    future.addListener(cb, ex);
                }
                return "ProcessCameraProvider-initializeCameraX";
            }
            case 1: {
                RenderThread renderer = (RenderThread) target;
                RenderSettings surfaceTexture = (RenderSettings) payload;
                renderer.submit(
                        new BridgeJobRunnable(renderer, surfaceTexture, completer, 2),
                        new InlineExecutor());
                return "Init GlRenderer";
            }
            case 2: {
                TextureViewImpl tv = (TextureViewImpl) target;
                Surface surface = (Surface) payload;
                Logger.debug("TextureViewImpl", "Surface set on Preview.");
                // The result of providing the surface reaches completer through a
                // SurfaceResultListener that is dispatched on the main thread.
                tv.surfaceRequest.provideSurface(surface, CameraXExecutors.mainThread(), new SurfaceResultListener(1, completer));
                return "provideSurface[request=" + tv.surfaceRequest + " surface=" + surface + "]";
            }
            case 5: {
                CameraConfig config = (CameraConfig) payload;
                BarcodeScanActivity activity = (BarcodeScanActivity) target;
                Executor ex = config.executor;
                // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not
                // affect the start time passed to InitTask.
                long startTime = SystemClock.elapsedRealtime();
                ex.execute(new InitTask(config, activity, ex, completer, startTime));
                return "CameraX initInternal";
            }
            // Every kind other than 0, 1, 2 and 5 lands here. target must be a SurfaceHandle and payload
            // an AtomicReference that receives the completer.
            default: {
                SurfaceHandle self = (SurfaceHandle) target;
                ((AtomicReference) payload).set(completer);
                return "SurfaceRequest-surface-recreation(" + self.hashCode() + ")";
            }
        }
    }

    /**
     * Builds the kind 5 instance that case 5 of attachCompleter expects, with the config as
     * payload and the activity as target.
     */
    public SwitchPayloadCallback(CameraConfig config, BarcodeScanActivity activity) {
        kind = 5;
        payload = config;
        target = activity;
    }

    @Override
    public void onAvailable(ImageProxy value) {
        switch (kind) {
            case 6: {
                PendingImage toBeSaved = (PendingImage) target;
                Observer cb = (Observer) payload;
                cb.onAvailable(toBeSaved);
                break;
            }
            // Every kind except 6 lands here. Both paths forward target to the observer in payload.
            default: {
                CapturedImage image = (CapturedImage) target;
                Observer cb = (Observer) payload;
                cb.onAvailable(image);
            }
        }
    }

    @Override
    public ListenableFuture apply(Object opt) {
        // Runs for every kind. payload holds the DeferrableSurfaces in the same order as the
        // resolved Surface list in opt, so an index in one list names the same surface in the
        // other.
        CaptureSession capture = (CaptureSession) target;
        ArrayList sfcs = (ArrayList) payload;
        List<Surface> surfaces = (List<Surface>) opt;
        Logger.debug("SyncCaptureSessionBase", "[" + capture + "] getSurface...done");
        // The first null decides the error. With surfaces [s0, null, s2], indexOf(null) is 1 and
        // sfcs.get(1) is reported as closed. An empty list contains no null, so it passes this
        // test and fails the next one.
        if (surfaces.contains(null)) {
            DeferrableSurface surfaceClosing = (DeferrableSurface) (sfcs.get(surfaces.indexOf(null)));
            return new ImmediateFuture(1, new SurfaceClosedException("Surface closed", surfaceClosing));
        } else if (surfaces.isEmpty()) {
            return new ImmediateFuture(1, new IllegalArgumentException("Unable to open capture session without surfaces"));
        }
        // Only a non-empty list without nulls completes normally, with the list itself as the
        // value.
        return FutureUtils.completed(surfaces);
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 9: {
                BarcodeScanActivity activity = (BarcodeScanActivity) target;
                CaptureResult img = (CaptureResult) payload;
                List<BarcodeResult> barcodes = (List<BarcodeResult>) result;
                // Single mode: the first non-empty code ends scanning. autoStart is cleared first,
                // so later frames are dropped in BarcodeCameraCallback.
                if (!activity.tripleScanMode) {
                    // Barcodes whose value is null or empty are skipped. If no barcode qualifies,
                    // the frame is closed and scanning goes on.
                    for (BarcodeResult barcode : barcodes) {
                        String code = barcode.data.getValue();
                        if (code != null && !code.isEmpty()) {
                            activity.autoStart = false;
                            img.close();
                            activity.runOnUiThread(new TaskRunnable(activity, 18, code));
                            return;
                        }
                    }
                    img.close();
                    return;
                }
                // collect distinct codes until three are found
                List<BarcodeResult> results = activity.resultList;
                // detectedCodes and resultList belong to the activity, so they build up across
                // frames. A code repeated within one frame is also skipped, because the set is
                // updated inside the loop.
                HashSet<String> resultSet = activity.detectedCodes;
                for (BarcodeResult barcode : barcodes) {
                    String code = barcode.data.getValue();
                    if (code != null && !code.isEmpty() && !resultSet.contains(code)) {
                        resultSet.add(code);
                        results.add(barcode);
                    }
                }
                // Example: a first frame with codes A and B leaves the size at 2 and returns. A
                // second frame with B and C adds only C, which reaches 3, so scanning stops.
                if (resultSet.size() < 3) {
                    img.close();
                    return;
                }
                activity.autoStart = false;
                img.close();

                // resultList grows in step with the set, so it holds at least three entries here.
                // If one frame pushed the count past three, only the first three after sorting are
                // sent.
                results.sort(new SortComparator(2));
                String[] strResults = new String[3];
                for (int i = 0; i < 3; i++) {
                    strResults[i] = results.get(i).data.getValue();
                }
                activity.runOnUiThread(new TaskRunnable(activity, 19, strResults));
                break;
            }
            default: {
                // Covers every kind except 9. A null location is reported as two nulls and lookup
                // is not called; otherwise lookup receives the latitude and longitude.
                LocationHelper currentLocationProvider = (LocationHelper) target;
                CameraResultCallback callback = (CameraResultCallback) payload;
                Location loc = (Location) result;
                if (loc != null) {
                    callback.onLocation(loc, currentLocationProvider.lookup(loc.getLatitude(), loc.getLongitude()));
                } else {
                    callback.onLocation(null, null);
                }
            }
        }
    }
}
