// Stand-in for ML Kit's telemetry image sources (no telemetry service here).
package telemetry;

public enum ImageSourceKind {
    ANDROID_MEDIA_IMAGE
}
