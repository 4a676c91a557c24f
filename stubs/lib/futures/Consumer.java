// Stand-in for CameraX's AsyncFunction under another name (CameraX is not served here): the same as AsyncTransform.
package futures;

public interface Consumer extends AsyncTransform {
}
