// Stand-in for ML Kit's background executor (ML Kit is not served here): one background thread.
package background;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {
    public static final Executor INSTANCE = Executors.newSingleThreadExecutor();
}
