// Stand-in for CameraX's AsyncFunction (CameraX is not served here): the next step of a chain, given the last value.
package futures;

import async.PendingResult;

public interface AsyncTransform {
    PendingResult apply(Object input);
}
