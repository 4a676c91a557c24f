// Stand-in for CameraX's GL render settings (CameraX is not served here), named only by d_2's unused branches.
package core;

public class RenderSettings {
}
