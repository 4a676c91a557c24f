// Stand-in for ML Kit's telemetry record of an input image (no telemetry service here): nothing reads it.
package telemetry;

import logging.ImageInfoBuilder;

public final class ImageInfo {
    public ImageInfo(ImageInfoBuilder builder) {
    }
}
