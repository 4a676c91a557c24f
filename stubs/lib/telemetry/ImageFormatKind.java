// Stand-in for ML Kit's telemetry image formats (no telemetry service here).
package telemetry;

public enum ImageFormatKind {
    UNKNOWN_FORMAT, NV21, NV16, YV12, YUV_420_888, BITMAP
}
