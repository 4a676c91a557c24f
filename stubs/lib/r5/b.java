// Stand-in for ML Kit's barcode scanning component (ML Kit is not served here): a.h gives the detector for some
// options, one per options; b.a supplies the executor it runs on, here the calling thread.
package r5;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import caching.LoaderCache;

import java.util.function.Supplier;

public final class b {
    public final LoaderCache a = new LoaderCache(1);
    public final ExecutorSelector b = new ExecutorSelector();

    public static final class ExecutorSelector {
        public final Supplier a = CameraXExecutors::directExecutor;
    }
}
