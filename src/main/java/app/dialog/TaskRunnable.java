/*
 * Runs one queued step for camera, GL surface, activity and printer screens, chosen by taskType
 * among cases 0 to 28 and a default. Each case casts target and argument, then mostly forwards
 * them: it hands surfaces and surface requests to a pipeline or preview, removes callbacks or
 * observers, completes or fails a completer, or updates an activity and finishes it. The three
 * fields are final and set once, so one instance repeats the same step each time run is called.
 * Which thread runs it matters to the cases that show toasts or touch an activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.location.Location;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import androidx.camera.camera2.internal.Camera2CameraImpl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.PreviewConfig;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.executor.DirectExecutor;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;
import androidx.lifecycle.LiveData;

import app.bridge.CameraPhotoBridge;
import app.bridge.WeatherFetcher;

import com.printer.sdk.model.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import jgq.mobapps.BarcodeCameraCallback;
import jgq.mobapps.BarcodeScanActivity;
import jgq.mobapps.LoginActivity;
import jgq.mobapps.SettingsActivity;

import shared.Logger;

import w.r0_2;
import w.w0_2;

import y.l0_2;
import y.m0_2;

/**
 * One Runnable serves many small tasks. taskType picks the branch, and target and argument are
 * cast to that branch's types, so a mismatched pair throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the case in run; set once by the constructor and not changed afterwards.
     */
    public final int taskType;
    public final Object target;
    public final Object argument;

    /**
     * Arguments come in the order target, taskType, argument, unlike the field order, so callers
     * must pass the int second.
     */
    public TaskRunnable(Object target, int taskType, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Any type without its own case, including negatives and values above 28, falls to the
        // default branch.
        switch (this.taskType) {
            case 0:
                SerialExecutor serialExecutor = (SerialExecutor) target;
                Runnable runnable = (Runnable) argument;
                // On a null target this getClass() call throws NullPointerException before the
                // runnable runs, so executeNext is not reached in that case.
                serialExecutor.getClass();
                // The finally block calls executeNext even when the runnable throws, so the serial
                // queue keeps moving; the runnable's exception still leaves run.
                try {
                    runnable.run();
                    return;
                } finally {
                    serialExecutor.executeNext();
                }
            case 1:
                g0.f pipeline = (g0.f) target;
                g0.o_2 surfaceOutput = (g0.o_2) argument;
                // The output gets the pipeline's executor c and a new c0.d_2 made from the
                // pipeline and this output, both prepared before the lock is taken.
                a0.g_2 glExecutor = pipeline.c;
                c0.d_2 outputListener = new c0.d_2(pipeline, 1, surfaceOutput);
                boolean notifyNow;
                // Executor, listener and flag are handled under one lock, so code holding that
                // lock sees them change as one step.
                synchronized (surfaceOutput.F) {
                    surfaceOutput.L = glExecutor;
                    surfaceOutput.K = outputListener;
                    notifyNow = surfaceOutput.M;
                }
                // If the flag was already set, notification happens here, after the lock is
                // released.
                if (notifyNow) {
                    surfaceOutput.b();
                }
                // The Surface registered with the pipeline is the output's G, read after the lock
                // is released.
                Surface surface = surfaceOutput.G;
                g0.h_2 pipelineInput = pipeline.a;
                // The input gets d(true) then c() before its map b_2 is read; case 2 makes the
                // same pair of calls before reading i.
                pipelineInput.d(true);
                pipelineInput.c();
                HashMap inputSurfaceMap = pipelineInput.b_2;
                // An existing entry for this surface is kept. Only a new surface gets the default
                // value.
                if (!inputSurfaceMap.containsKey(surface)) {
                    inputSurfaceMap.put(surface, g0.h_2.t);
                }
                // pipeline.h keys each output to its Surface; running this again for the same
                // output replaces the stored Surface.
                pipeline.h.put(surfaceOutput, surface);
                return;
            case 2:
                g0.f pipeline1 = (g0.f) target;
                SurfaceRequest surfaceRequest = (SurfaceRequest) argument;
                // Counts each request this case handles, one per run, before any of the setup
                // below can throw.
                pipeline1.i++;
                g0.h_2 pipelineInput2 = pipeline1.a;
                pipelineInput2.d(true);
                pipelineInput2.c();
                int textureId = pipelineInput2.i;
                // The texture uses the input's id, read only after the two calls above.
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
                Size size = surfaceRequest.b;
                // Buffers match the requested size: a 1920x1080 request gives 1920x1080 buffers.
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface2 = new Surface(surfaceTexture);
                // The request receives the new Surface, the pipeline's executor c and a g0.e
                // holding the pipeline, the texture and the surface.
                surfaceRequest.a(surface2, pipeline1.c, new g0.e(pipeline1, surfaceTexture, surface2));
                // The frame listener is registered last, after the surface has been handed to the
                // request.
                surfaceTexture.setOnFrameAvailableListener(pipeline1, pipeline1.d);
                return;
            case 3:
                g0.o_2 output = (g0.o_2) target;
                ((Consumer) ((AtomicReference) argument).get()).accept(new w.g_2(output));
                return;
            case 4:
                a1.g_2 previewHolder = (a1.g_2) target;
                SurfaceRequest previewRequest = (SurfaceRequest) argument;
                ((PreviewView) previewHolder.G).P.onSurfaceRequested(previewRequest);
                return;
            case 5:
                j0.v_2 previewStream = (j0.v_2) target;
                SurfaceRequest releasedRequest = (SurfaceRequest) argument;
                SurfaceRequest currentRequest = previewStream.h;
                // The stored request is cleared only when it is the same object as the released
                // one, so a newer request survives.
                if (currentRequest != null && currentRequest == releasedRequest) {
                    previewStream.h = null;
                    previewStream.g = null;
                }
                j0.b pendingTask = previewStream.l;
                // A pending task runs once and is dropped, whether or not the request matched.
                if (pendingTask != null) {
                    pendingTask.a();
                    previewStream.l = null;
                    return;
                }
                return;
            case 6:
                p.k_2 cameraControl = (p.k_2) target;
                y.i_2 removedCallback = (y.i_2) argument;
                // A callback is dropped from both b and c; removing one that is absent from either
                // changes nothing.
                j0.d_2 callbackRegistry = cameraControl.a0_3;
                ((HashSet) callbackRegistry.b).remove(removedCallback);
                ((ArrayMap) callbackRegistry.c).remove(removedCallback);
                return;
            case 7:
                p.k_2 updatingControl = (p.k_2) target;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) argument;
                // The session id is read once, before the future is built, and goes into p.h_2
                // with the control; Futures.propagate then passes that future's outcome to
                // completer on the direct executor.
                long sessionId = updatingControl.m();
                Futures.propagate(true, CallbackToFutureAdapter.getFuture(new p.h_2(updatingControl, sessionId)), completer, CameraXExecutors.directExecutor());
                return;
            case 8:
                ((y.i_2) target).b((y.m_2) argument);
                return;
            case 9:
                ((y.i_2) target).c((m5.a_2) argument);
                return;
            case 10:
                p.i_2 captureListener = (p.i_2) target;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) argument;
                // Matches are collected first and removed afterwards, because removing from the
                // HashSet while iterating it throws ConcurrentModificationException.
                HashSet matched = new HashSet();
                // Listeners are checked in HashSet iteration order, which is unspecified, so no
                // listener can rely on being tested before another.
                HashSet pendingListeners = (HashSet) captureListener.b;
                Iterator iterator = pendingListeners.iterator();
                while (iterator.hasNext()) {
                    // A listener whose a returns true for this result is dropped from b; one that
                    // returns false stays for later results.
                    p.j_2 resultListener = (p.j_2) iterator.next();
                    if (resultListener.a(totalCaptureResult)) {
                        matched.add(resultListener);
                    }
                }
                if (!matched.isEmpty()) {
                    pendingListeners.removeAll(matched);
                    return;
                }
                return;
            case 11:
                Camera2CameraImpl camera = (Camera2CameraImpl) target;
                CallbackToFutureAdapter.Completer availabilityCompleter = (CallbackToFutureAdapter.Completer) argument;
                SessionConfig sessionConfig = camera.V;
                // Without a session config the answer is false and no lookup happens.
                if (sessionConfig == null) {
                    availabilityCompleter.a(Boolean.FALSE);
                    return;
                } else {
                    // The id is built from the session config by the static t, and the completer
                    // gets whatever F.k returns for it.
                    String useCaseId = Camera2CameraImpl.t(sessionConfig);
                    availabilityCompleter.a(camera.F.k(useCaseId));
                    return;
                }
            case 12:
                Camera2CameraImpl inactiveCamera = (Camera2CameraImpl) target;
                String useCaseName = (String) argument;
                // For a name "preview" the logged text is "Use case preview INACTIVE".
                inactiveCamera.q("Use case " + useCaseName + " INACTIVE", null);
                // F.H is cast to a LinkedHashMap keyed by the same use-case name that was just
                // logged.
                LinkedHashMap attachInfo = (LinkedHashMap) inactiveCamera.F.H;
                // The entry's d flag is cleared. The entry itself is dropped only when its c flag
                // is false as well.
                if (attachInfo.containsKey(useCaseName)) {
                    y.e1 useCaseInfo = (y.e1) attachInfo.get(useCaseName);
                    useCaseInfo.d = false;
                    if (!useCaseInfo.c) {
                        attachInfo.remove(useCaseName);
                    }
                }
                // H runs whether or not the name was in the map.
                inactiveCamera.H();
                return;
            case 13:
                androidx.activity.o_2 activityOwner = (androidx.activity.o_2) target;
                y.i0_2 observable = (y.i0_2) argument;
                observable.a(activityOwner);
                return;
            case 14:
                w0_2 first = (w0_2) target;
                w0_2 second = (w0_2) argument;
                first.b();
                // second may be null; first may not.
                if (second != null) {
                    second.b();
                    return;
                }
                return;
            case 15:
                r0_2 captureOwner = (r0_2) target;
                y.i0_2 captureObservable = (y.i0_2) argument;
                // getClass() throws NullPointerException on a null owner before the observable's a
                // is called.
                captureOwner.getClass();
                captureObservable.a(captureOwner);
                return;
            case 16:
                ((Preview.SurfaceProvider) target).onSurfaceRequested((SurfaceRequest) argument);
                return;
            case 17:
                BarcodeScanActivity barcodeActivity = (BarcodeScanActivity) target;
                b0.b providerFuture = (b0.b) argument;

                try {
                    // get blocks until the provider future completes. Its failure or an interrupt
                    // is handled by the catch below.
                    ProcessCameraProvider cameraProvider = (ProcessCameraProvider) providerFuture.get();

                    // 配置预览用例
                    i0.c_2 previewConfig = new i0.c_2(6);
                    // The builder's options b are wrapped by OptionsBundle.from into a
                    // PreviewConfig, which validateConfig checks before the Preview is built from
                    // it.
                    PreviewConfig previewOptions = new PreviewConfig(OptionsBundle.from(previewConfig.b));
                    ImageOutputConfig.validateConfig(previewOptions);
                    Preview preview = new Preview(previewOptions);
                    preview.n = Preview.DEFAULT_SURFACE_PROVIDER_EXECUTOR;
                    preview.setSurfaceProvider(barcodeActivity.previewView.getSurfaceProvider());

                    // 配置扫描用例
                    ImageAnalysis analysis = BarcodeScanActivity.createScanUseCase();
                    // Each run makes a new single-thread executor, so frames are analysed one at a
                    // time off the calling thread by the BarcodeCameraCallback.
                    analysis.setAnalyzer(Executors.newSingleThreadExecutor(), new BarcodeCameraCallback(barcodeActivity));

                    // 绑定到生命周期
                    CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                    // unbindAll first releases use cases bound earlier to this provider, so a
                    // repeat run binds only this preview and analysis, on the back camera, to the
                    // activity's lifecycle. Only ExecutionException and InterruptedException are
                    // caught; any other exception from binding leaves run.
                    cameraProvider.unbindAll();
                    cameraProvider.bindToLifecycle(barcodeActivity, cameraSelector, preview, analysis);

                } catch (ExecutionException | InterruptedException startError) {
                    // Logs, shows a short toast and closes the scanner without setting a result.
                    Log.e("BarcodeScan", "相机启动失败", startError);
                    Toast.makeText(barcodeActivity, "相机启动失败", Toast.LENGTH_SHORT).show();
                    barcodeActivity.finish();
                }
                return;

            case 18:
                BarcodeScanActivity barcodeActivity1 = (BarcodeScanActivity) target;
                String value = (String) argument;
                // setResult comes before finish so the RESULT_OK and its extra go back with the
                // closing activity.
                barcodeActivity1.vibrate();
                Intent resultIntent = new Intent();
                // A single scan returns under "barcode_value"; the multi-scan case uses
                // "barcode_values".
                resultIntent.putExtra("barcode_value", value);
                barcodeActivity1.setResult(Activity.RESULT_OK, resultIntent);
                barcodeActivity1.finish();
                return;

            case 19:
                BarcodeScanActivity barcodeActivity2 = (BarcodeScanActivity) target;
                String[] values = (String[]) argument;
                barcodeActivity2.vibrate();
                Intent resultIntent2 = new Intent();
                // An empty array still returns RESULT_OK, with a zero-length "barcode_values"
                // extra.
                resultIntent2.putExtra("barcode_values", values);
                barcodeActivity2.setResult(Activity.RESULT_OK, resultIntent2);
                barcodeActivity2.finish();
                return;
            case 20:
                CameraPhotoBridge bridge = (CameraPhotoBridge) target;
                Location loc = (Location) argument;
                // Latitude and longitude come from the Location, and the lookup runs on the thread
                // executing this task.
                String weather = WeatherFetcher.fetchWeather(loc.getLatitude(), loc.getLongitude());
                // A null result keeps the previous pendingWeather.
                if (weather != null) {
                    bridge.pendingWeather = weather;
                    Log.d("CameraPhotoBridge", "weather (prefetch): " + weather);
                }
                return;

            case 21:
                CameraPhotoBridge cameraPhotoBridge = (CameraPhotoBridge) target;
                String msg = (String) argument;
                // Toast.makeText is called here, so this case has to run on a thread with a
                // Looper, such as the main thread.
                Toast.makeText(cameraPhotoBridge.activity, msg, Toast.LENGTH_SHORT).show();
                return;
            case 22:
                LoginActivity loginActivity = (LoginActivity) target;
                String errorMessage = (String) argument;
                // Loading state is cleared first, then the message is shown; case 23 does the same
                // for exceptions.
                loginActivity.setLoading(false);
                loginActivity.showError(errorMessage);
                return;
            case 23:
                LoginActivity failedLogin = (LoginActivity) target;
                Exception connectError = (Exception) argument;
                failedLogin.setLoading(false);
                // If the exception has no message, the text ends in "null".
                failedLogin.showError("连接失败: " + connectError.getLocalizedMessage());
                return;
            case 24:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                Result result = (Result) argument;

                // A result that is neither Success nor Failure shows no toast, but status and
                // buttons still refresh.
                if (result instanceof Result.Success) {
                    Toast.makeText(settingsActivity, "蓝牙打印机连接成功", Toast.LENGTH_SHORT).show();
                } else if (result instanceof Result.Failure) {
                    Result.Failure failure = (Result.Failure) result;
                    // A failure whose error has no message shows text ending in "null".
                    Toast.makeText(settingsActivity, "连接失败: " + failure.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }

                settingsActivity.updateConnectionStatus();
                settingsActivity.updateButtonStates();
                return;
            case 25:
                DeferrableSurface deferrableSurface = (DeferrableSurface) target;
                // stack is only used as the text appended after "Stack Trace:" in the log line.
                String stack = (String) argument;
                try {
                    // get throws if the future failed. The counter is decremented only on success.
                    deferrableSurface.e.get();
                    // n is decremented first and its new value is passed along with m's current
                    // value: if n was 3, e receives 2.
                    deferrableSurface.e(DeferrableSurface.n.decrementAndGet(), DeferrableSurface.m.get(), "Surface terminated");
                    return;
                } catch (Exception terminationError) {
                    Logger.error("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stack);
                    // The fields for the message are read under the surface's lock, so they form
                    // one consistent snapshot.
                    synchronized (deferrableSurface.a) {
                        // The thrown exception carries terminationError as its cause and leaves
                        // run on the thread executing this task; c and b fill the closed and
                        // use_count slots.
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.c, Integer.valueOf(deferrableSurface.b)), terminationError);
                    }
                }
            case 26:
                b0.i_2 surfaceListFuture = (b0.i_2) target;
                CallbackToFutureAdapter.Completer timeoutCompleter = (CallbackToFutureAdapter.Completer) argument;
                // If the list future is already done, nothing happens. Otherwise the completer
                // fails with a TimeoutException and the future is cancelled with interruption.
                if (!surfaceListFuture.J.isDone()) {
                    // The 5000 in the message is fixed text, not read from any timer here.
                    timeoutCompleter.b(new TimeoutException("Cannot complete surfaceList within 5000"));
                    surfaceListFuture.cancel(true);
                    return;
                }
                return;
            case 27:
                q.f stateObservable = (q.f) target;
                l0_2 stateObserver = (l0_2) argument;
                ((LiveData) stateObservable.G).removeObserver(stateObserver);
                return;
            case 28:
                l0_2 observerHandle = (l0_2) target;
                m0_2 cameraStateValue = (m0_2) argument;
                // Once the F flag is false, every state change is ignored.
                if (observerHandle.F.get()) {
                    // getClass() on the value here and on the mode below throws
                    // NullPointerException for a null one before any state changes.
                    cameraStateValue.getClass();
                    j0.e activeResumingMode = observerHandle.G;
                    CameraInternal.State cameraState = cameraStateValue.a;
                    activeResumingMode.getClass();
                    j0.k_2 state = j0.k_2.IDLE;
                    // Closing-side states reset to IDLE. A running chain is cancelled without
                    // interruption and forgotten.
                    if (cameraState == CameraInternal.State.CLOSING
                            || cameraState == CameraInternal.State.CLOSED
                            || cameraState == CameraInternal.State.RELEASING
                            || cameraState == CameraInternal.State.RELEASED) {
                        // IDLE is applied through b(state) before the running chain is checked.
                        activeResumingMode.b(state);
                        if (activeResumingMode.b) {
                            activeResumingMode.b = false;
                            Future runningFuture = (b0.d_2) activeResumingMode.f;
                            if (runningFuture != null) {
                                runningFuture.cancel(false);
                                activeResumingMode.f = null;
                                return;
                            }
                            return;
                        }
                        return;
                    } else if (cameraState == CameraInternal.State.OPENING
                            || cameraState == CameraInternal.State.OPEN
                            || cameraState == CameraInternal.State.PENDING_OPEN) {
                        // Open-side states start the chain only once. The b flag blocks a restart
                        // until a closing state clears it.
                        if (activeResumingMode.b) {
                            return;
                        }
                        // c is cast to CameraInfoInternal and shared by the first stage and the
                        // cleanup.
                        CameraInfoInternal cameraInfo = (CameraInfoInternal) activeResumingMode.c;
                        activeResumingMode.b(state);
                        ArrayList pendingList = new ArrayList();
                        // The first stage comes from a j0.b holding this mode, the camera info and
                        // pendingList, wrapped by b0.d_2.b and transformed with a j0.c_2; every
                        // stage uses the direct executor, so each runs on the thread that
                        // completes the stage before it.
                        b0.b firstStage = Futures.transformAsync(b0.d_2.b(CallbackToFutureAdapter.getFuture(new j0.b(activeResumingMode, cameraInfo, pendingList, 0))), new j0.c_2(activeResumingMode), CameraXExecutors.directExecutor());
                        j0.c_2 stageFunction = new j0.c_2(activeResumingMode);
                        DirectExecutor stageExecutor = CameraXExecutors.directExecutor();
                        // A second transform wraps a fresh j0.c_2 in a1.g_2 with kind 8; the
                        // resulting future is the one stored in f and cancelled on a closing
                        // state.
                        b0.d_2 chainedFuture = Futures.transformAsync(firstStage, new a1.g_2(8, stageFunction), stageExecutor);
                        activeResumingMode.f = chainedFuture;
                        // The a0.e cleanup shares pendingList with the first stage and is attached
                        // to the chain through b0.e, on the direct executor.
                        a0.e cleanup = new a0.e(activeResumingMode, pendingList, cameraInfo, 11);
                        DirectExecutor callbackExecutor = CameraXExecutors.directExecutor();
                        chainedFuture.a(new b0.e(chainedFuture, 0, cleanup), callbackExecutor);
                        // The flag is set only after the chain is stored in f.
                        activeResumingMode.b = true;
                        // f keeps pointing at the live chain until a closing state cancels and
                        // clears it.
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                z0.b fontCallback = (z0.b) target;
                Typeface typeface = (Typeface) argument;
                // Hands the Typeface to the callback's h.
                fontCallback.h(typeface);
                return;
        }
    }
}
