// Stand-in for CameraX's ImageProxy (CameraX is not served here): one camera frame, a YUV_420_888 image whose one plane is
// its luma; delegate hands over the image, info its rotation (0: the stand-in camera is upright); close marks it closed.
package core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

import surfaces.ImageProxy;

public final class CaptureResult extends Image implements Closeable {
    public final ImageProxy delegate = () -> this;
    public final RotationInfo info = new RotationInfo();
    public volatile boolean closed;
    private final int width;
    private final int height;
    private final Plane[] planes;

    public CaptureResult(byte[] luma, int width, int height) {
        this.width = width;
        this.height = height;
        ByteBuffer buffer = ByteBuffer.wrap(luma);
        planes = new Plane[] {new Plane() {
            @Override
            public int getRowStride() {
                return width;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        }};
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    public int getTransform() {
        return 0;
    }

    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        return planes;
    }

    @Override
    public void close() {
        closed = true;
    }
}
