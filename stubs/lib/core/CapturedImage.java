// Stand-in for a CameraX acquired image (CameraX is not served here), named only by e's unused branches.
package core;

public interface CapturedImage extends AutoCloseable {
}
