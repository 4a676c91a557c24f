// Stand-in for CameraX's PreviewView (CameraX is not served here): a plain view; its surface provider P takes the
// preview's surface requests and shows nothing.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.Preview;

public final class PreviewView extends View {
    public final Preview.SurfaceProvider P = request -> { };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return P;
    }
}
