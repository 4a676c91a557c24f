// Stand-in for CameraX's SurfaceOutputImpl (CameraX is not served here), named only by e's unused branches.
package processing;

public class OutputSurface {
    public Object closeCompleter;
}
