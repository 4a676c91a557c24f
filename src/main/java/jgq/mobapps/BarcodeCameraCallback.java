/*
 * Feeds camera frames to the barcode scanner. A frame is dropped unless scanning is on and its
 * count is a multiple of three. A kept frame becomes an InputImage, either a rotated Bitmap
 * decoded from JPEG or a wrapper around the YUV image, and its metadata is logged under a time
 * limit. The image then goes to the scanner, whose success result reaches SwitchPayloadCallback
 * kind 9 on the UI executor. Separately, map() stores the camera config on the shared provider and
 * returns that provider.
 */
package jgq.mobapps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.lifecycle.SwitchCallback;
import androidx.camera.lifecycle.SwitchPayloadCallback;

import app.shared.ContextUtils;

import background.BackgroundExecutor;

import caching.LoaderCache;

import callbacks.CompositeCallback;

import com.google.mlkit.vision.barcode.internal.zzh;

import common.Conditions;
import common.VersionLookup;

import core.CameraConfig;
import core.CaptureCallback;
import core.CaptureResult;

import detection.DetectionContinuation;

import executors.EventBuilder;
import executors.UiThreadExecutor;

import function.Mapper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import logging.ImageInfoBuilder;

import mlerrors.DetectionException;

import scanning.DetectCallable;

import tasks.ContinuationListener;
import tasks.MainExecutors;
import tasks.Task;

import telemetry.EventKind;
import telemetry.ImageFormatKind;
import telemetry.ImageInfo;
import telemetry.ImageSourceKind;
import telemetry.LoggerOptions;
import telemetry.TelemetryLogger;
import telemetry.TelemetryLoggers;

import util.LogEventTask;

import vision.InputImage;

public final class BarcodeCameraCallback implements Mapper, CaptureCallback {

    public final BarcodeScanActivity activity;

    public BarcodeCameraCallback(BarcodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object map(Object value) {

        // Stores the config in field d of the provider held in the static field e and returns that
        // provider; the result of toApplicationContext is not used.
        CameraConfig settings = (CameraConfig) value;
        ProcessCameraProvider provider = ProcessCameraProvider.e;
        provider.d = settings;
        ContextUtils.toApplicationContext(activity);
        return provider;
    }

    @Override
    public void onCaptureCompleted(CaptureResult image) {
        // Once a finished scan clears autoStart, frames are closed at once and not analysed.
        if (!activity.autoStart) {
            image.close();
            return;
        }
        // only every third frame is scanned
        activity.lensFacing++;
        // lensFacing counts 1, 2, 3 and so on; frames counted 1 and 2 are dropped, and frame 3 is
        // scanned.
        if (activity.lensFacing % 3 != 0) {
            image.close();
            return;
        }
        Image img = image.delegate.getImage();
        if (img == null) {
            image.close();
            return;
        }
        int rotationDegrees = image.info.getRotationDegrees();

        long startMs = SystemClock.elapsedRealtime();

        InputImage mlKitImage = null;
        InputImage.checkRotation(rotationDegrees);
        Conditions.check(
                img.getFormat() == ImageFormat.JPEG || img.getFormat() == ImageFormat.YUV_420_888,
                "Only JPEG and YUV_420_888 are supported now");
        final Image.Plane[] planes = img.getPlanes();
        int len = 0;
        if (img.getFormat() == ImageFormat.JPEG) {
            // For JPEG, len is the encoded size, which is the limit of the single plane's buffer.
            len = img.getPlanes()[0].getBuffer().limit();
            Conditions.check(img.getFormat() == ImageFormat.JPEG, "Only JPEG is supported now");

            Image.Plane[] planes2 = img.getPlanes();
            if (planes2 == null || planes2.length != 1) {
                throw new IllegalArgumentException(
                        "Unexpected image format, JPEG should have exactly 1 image plane");
            }
            ByteBuffer buffer = planes2[0].getBuffer();
            // rewind makes the copy start at byte 0 even if the buffer was read before.
            buffer.rewind();
            byte[] byteArray = new byte[buffer.remaining()];
            buffer.get(byteArray);
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Rotation 0 makes a plain copy. Any other rotation goes through a matrix with
            // filtering, so at 90 or 270 degrees the width and height swap.
            if (rotationDegrees == 0) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }
            mlKitImage = new InputImage(bitmap);
        } else {
            for (Image.Plane plane : planes) {
                if (plane.getBuffer() != null) {
                    // Each plane buffer is rewound so that reads of the wrapped Image begin at
                    // position 0.
                    plane.getBuffer().rewind();
                }
            }
            int width = img.getWidth();
            int height = img.getHeight();
            mlKitImage = new InputImage(img, width, height, rotationDegrees);
            // YUV size estimate: the limit of plane 0 times 3/2. For example, a 640x480 luma plane
            // with limit 307200 gives 460800, which is the 4:2:0 total when plane 0 holds one byte
            // per pixel.
            len = img.getPlanes()[0].getBuffer().limit() * 3 / 2;
        }

        InputImage image2 = mlKitImage;

        final int fImageFormat = img.getFormat();
        final int fHeight = img.getHeight();
        final int fWidth = img.getWidth();
        TelemetryLogger logger;
        synchronized (TelemetryLoggers.class) {
            byte setFlags = (byte) ((byte) 1 | 2);
            if (setFlags != 3) {
                StringBuilder missing = new StringBuilder();
                if ((setFlags & 1) == 0) {
                    missing.append(" enableFirelog");
                }
                if ((setFlags & 2) == 0) {
                    missing.append(" firelogEventType");
                }
                throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
            }
            LoggerOptions options = new LoggerOptions();
            synchronized (TelemetryLoggers.class) {
                if (TelemetryLoggers.cache == null) {
                    TelemetryLoggers.cache = new LoaderCache(2);
                }
                logger = (TelemetryLogger) TelemetryLoggers.cache.get(options);
            }
        }
        // durationMs covers image conversion and the logger lookup, both measured from startMs.
        long durationMs = SystemClock.elapsedRealtime() - startMs;
        EventKind eventKind = EventKind.INPUT_IMAGE_CONSTRUCTION;
        Task versionTask = logger.versionTask;
        long now = SystemClock.elapsedRealtime();
        HashMap lastLogTimes = logger.lastLogTimes;
        // the image construction event is logged at most once per 30 seconds
        if (lastLogTimes.get(eventKind) == null
                || now - (Long) lastLogTimes.get(eventKind) > TimeUnit.SECONDS.toMillis(30L)) {
            // Example: after a log at 1000 ms, a frame at 20000 ms is skipped, and one at 31001 ms
            // logs again because 30001 exceeds 30000.
            lastLogTimes.put(eventKind, now);
            ImageInfoBuilder info = new ImageInfoBuilder();
            // Format -1 maps to BITMAP. YUV_420_888, YV12, NV16 and NV21 map to their own kinds,
            // and anything else, JPEG included, maps to UNKNOWN_FORMAT.
            info.format = fImageFormat != -1
                    ? fImageFormat != ImageFormat.YUV_420_888
                    ? fImageFormat != ImageFormat.YV12 ? fImageFormat != ImageFormat.NV16
                    ? fImageFormat != ImageFormat.NV21 ? ImageFormatKind.UNKNOWN_FORMAT : ImageFormatKind.NV21
                    : ImageFormatKind.NV16
                    : ImageFormatKind.YV12 : ImageFormatKind.YUV_420_888 : ImageFormatKind.BITMAP;
            info.source = ImageSourceKind.ANDROID_MEDIA_IMAGE;
            // Masking with 0x7fffffff clears the sign bit, so a negative value turns into a large
            // positive one; for example, -1 becomes 2147483647.
            info.byteSize = len & 0x7fffffff;
            info.height = fHeight & 0x7fffffff;
            info.width = fWidth & 0x7fffffff;
            info.durationMs = 0x7fffffffffffffffL & durationMs;
            info.rotation = rotationDegrees & 0x7fffffff;
            ImageInfo imageInfo = new ImageInfo(info);
            EventBuilder event = new EventBuilder(20, false);
            event.payload = imageInfo;
            CompositeCallback logEvent = new CompositeCallback(event);
            // The version comes from the logger's task if that task succeeded, otherwise from
            // VersionLookup using the logger's key. The event is sent on BackgroundExecutor.
            String version = versionTask.isSuccessful()
                    ? (String) versionTask.getResult()
                    : VersionLookup.INSTANCE.lookup(logger.versionKey);
            BackgroundExecutor.INSTANCE.execute(new LogEventTask(logger, logEvent, version));
        }

        zzh scanner = activity.barcodeScanner;
        Task task;
        // The detection task is created while the scanner's lock is held. The first branch fails
        // with code 14 when the flag in F is set. An image under 32 on either side, such as
        // 640x16, fails with code 3, and only the middle branch starts detection.
        synchronized (scanner) {
            if (scanner.F.get()) {
                DetectionException error = new DetectionException("This detector is already closed!", 14);
                task = new Task();
                task.setException(error);
            } else if (image2.width >= 32 && image2.height >= 32) {
                task = scanner.G.a(scanner.I, new DetectCallable(scanner, image2),
                        (DetectionContinuation) scanner.H.G);
            } else {
                DetectionException error = new DetectionException("InputImage width and height should be at least 32!", 3);
                task = new Task();
                task.setException(error);
            }
        }
        DetectionContinuation continuation = new DetectionContinuation(scanner, image2.width, image2.height);
        UiThreadExecutor uiExecutor = MainExecutors.UI;
        Task barcodesTask = new Task();
        ContinuationListener listener = new ContinuationListener(uiExecutor, continuation, barcodesTask);
        // The listener links task to barcodesTask through the UI executor and the continuation.
        // notifyListeners runs after the listener is queued, and the failing branches above have
        // already set their exception by then.
        task.listenerQueue.add(listener);
        task.notifyListeners();

        // Success is handled on the UI executor by SwitchPayloadCallback with kind 9. Both listeners receive the
        // frame.
        barcodesTask.addSuccessListener(uiExecutor, new SwitchPayloadCallback(activity, 9, image));
        // This method does not close the frame after handing it off; on success, every path of
        // kind 9 closes it.
        barcodesTask.addFailureListener(new SwitchCallback(17, image));
    }

}
