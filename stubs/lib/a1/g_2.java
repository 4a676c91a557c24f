// Stand-in for a CameraX lambda class (CameraX is not served here): kind 8 makes the function G a step that is done at
// once with G's result.
package a1;

import async.PendingResult;

import function.Mapper;

import futures.AsyncTransform;
import futures.FutureUtils;

public final class g_2 implements AsyncTransform {
    public final Object G;

    public g_2(int kind, Object function) {
        G = function;
    }

    @Override
    public PendingResult apply(Object input) {
        return FutureUtils.completed(((Mapper) G).map(input));
    }
}
