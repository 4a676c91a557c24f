// Stand-in for CameraX's Preview (CameraX is not served here): n is the executor of its surface provider
// (DEFAULT_SURFACE_PROVIDER_EXECUTOR by default); setSurfaceProvider sets the surface provider, which the stand-in
// camera never asks for a surface, so it is not kept.
package androidx.camera.core;

import androidx.camera.core.impl.PreviewConfig;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import java.util.concurrent.Executor;

public final class Preview {
    public static final Executor DEFAULT_SURFACE_PROVIDER_EXECUTOR = CameraXExecutors.mainThread();
    public Executor n;

    public Preview(PreviewConfig config) {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
    }

    // Stand-in for CameraX's Preview.SurfaceProvider: onSurfaceRequested takes a surface request.
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }
}
