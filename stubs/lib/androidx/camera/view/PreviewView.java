// Stand-in for CameraX's PreviewView (CameraX is not served here): a plain view; its surface provider P takes the
// preview's surface requests and shows nothing.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import w.u0_2;

public final class PreviewView extends View {
    public final u0_2 P = request -> { };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public u0_2 getSurfaceProvider() {
        return P;
    }
}
