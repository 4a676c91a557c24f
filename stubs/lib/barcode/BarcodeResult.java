// Stand-in for ML Kit's Barcode (ML Kit is not served here), made from what ZXing found: data holds the format (key)
// and the text (value); top and left are where the code's corner points start in the image.
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.AbstractMap;
import java.util.Map;

public final class BarcodeResult {
    public final Map.Entry<BarcodeFormat, String> data;
    public final float top;
    public final float left;

    public BarcodeResult(Result result) {
        data = new AbstractMap.SimpleImmutableEntry<>(result.getBarcodeFormat(), result.getText());
        float top = Float.MAX_VALUE;
        float left = Float.MAX_VALUE;
        if (result.getResultPoints() != null) {
            for (ResultPoint point : result.getResultPoints()) {
                if (point == null) {
                    continue;
                }
                top = Math.min(top, point.getY());
                left = Math.min(left, point.getX());
            }
        }
        this.top = top;
        this.left = left;
    }
}
