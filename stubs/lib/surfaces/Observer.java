// Stand-in for a CameraX image observer (CameraX is not served here), named only by d_2's unused branches.
package surfaces;

public interface Observer {
    void onAvailable(ImageProxy image);
}
