// Stand-in for ML Kit's telemetry image record builder (no telemetry service here).
package logging;

import telemetry.ImageFormatKind;
import telemetry.ImageSourceKind;

public final class ImageInfoBuilder {
    public ImageFormatKind format;
    public ImageSourceKind source;
    public int byteSize;
    public int height;
    public int width;
    public long durationMs;
    public int rotation;
}
