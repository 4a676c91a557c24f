// Stand-in for CameraX's TransformUtils (CameraX is not served here), named only by e's unused branches.
package transform;

import android.graphics.RectF;

public class Transforms {
    public static final RectF DEFAULT_RECT = new RectF(-1, -1, 1, 1);
}
