// Stand-in for an ImageReaderProxy listener (CameraX is not served here), named only by e's unused branches.
package imaging;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource image);
}
