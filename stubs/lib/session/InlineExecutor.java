// Stand-in for CameraX's direct executor under another name (CameraX is not served here): the same as DirectExecutor.
package session;

import androidx.camera.core.impl.utils.executor.DirectExecutor;

public class InlineExecutor extends DirectExecutor {
}
