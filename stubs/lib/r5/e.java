// Stand-in for ML Kit's barcode detector (ML Kit is not served here), handing on to ZXing: run reads the image's luma,
// looks for every code of the option's formats and gives a BarcodeResult each, an empty list when there is none; a runs
// a detection on an executor as a task.
package r5;

import android.media.Image;

import barcode.BarcodeResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;

import tasks.Task;

import vision.InputImage;

/**
 * Like ML Kit's detector, the constructor turns option bits into formats and run decodes the
 * image. Unlike ML Kit, no rotation reaches run, so codes are read as the pixels lie, and a camera
 * image is read from its first plane only.
 */
public final class e {
    // ML Kit's format bits, from bit 0 up.
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};
    private final EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public e(BarcodeScannerOptions options) {
        ArrayList<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            // Bit i picks FORMATS[i], as ML Kit's format constants do; for example, options.a =
            // 0x101 (bits 0 and 8) gives CODE_128 and QR_CODE.
            if ((options.a & 1 << i) != 0) {
                formats.add(FORMATS[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public Task a(Executor executor, Callable detection, Object token) {
        Task task = new Task();
        executor.execute(() -> {
            try {
                task.setResult(detection.call());
            } catch (Exception error) {
                task.setException(error);
            }
        });
        return task;
    }

    public List<BarcodeResult> run(InputImage image) {
        LuminanceSource source;
        if (image.bitmap != null) {
            int[] pixels = new int[image.width * image.height];
            image.bitmap.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height);
            source = new RGBLuminanceSource(image.width, image.height, pixels);
        } else {
            Image.Plane plane = image.image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            byte[] luma = new byte[buffer.rewind().remaining()];
            buffer.get(luma).rewind();
            source = new PlanarYUVLuminanceSource(luma, plane.getRowStride(), image.height, 0, 0, image.width,
                    image.height, false);
        }
        ArrayList<BarcodeResult> found = new ArrayList<>();
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                found.add(new BarcodeResult(result));
            }
        } catch (NotFoundException none) {
            // no code in this image
        }
        return found;
    }
}
