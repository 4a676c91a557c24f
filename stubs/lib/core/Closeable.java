// Stand-in for CameraX's closeable frame type (CameraX is not served here).
package core;

public interface Closeable {
    void close();
}
