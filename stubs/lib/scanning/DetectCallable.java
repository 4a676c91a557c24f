// Stand-in for ML Kit's detection call (ML Kit is not served here): runs the scanner's detector on the image.
package scanning;

import com.google.mlkit.vision.barcode.internal.zzh;

import java.util.concurrent.Callable;

import vision.InputImage;

public final class DetectCallable implements Callable {
    private final zzh scanner;
    private final InputImage image;

    public DetectCallable(zzh scanner, InputImage image) {
        this.scanner = scanner;
        this.image = image;
    }

    @Override
    public Object call() {
        return scanner.G.run(image);
    }
}
