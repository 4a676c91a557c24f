// Stand-in for CameraX's chained future (CameraX is not served here): what Futures.transformAsync returns.
package b0;

public final class b extends d_2 {
}
