// Stand-in for Guava's ListenableFuture (not served here): the same as async.PendingResult.
package listenable;

import async.PendingResult;

public interface ListenableFuture extends PendingResult {
}
