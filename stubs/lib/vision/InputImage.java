// Stand-in for ML Kit's InputImage (ML Kit is not served here): an upright bitmap, or a camera image of which the
// detector reads the luma plane, at width x height.
package vision;

import android.graphics.Bitmap;
import android.media.Image;

public final class InputImage {
    public final Bitmap bitmap;
    public final Image image;
    public final int width;
    public final int height;

    public InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        image = null;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public InputImage(Image image, int width, int height, int rotation) {
        bitmap = null;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public static void checkRotation(int degrees) {
        if (degrees % 90 != 0 || degrees < 0 || degrees >= 360) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
    }
}
