// Stand-in for a CameraX capture result (CameraX is not served here), named only by TaskRunnable's unused kind 8.
package y;

public class m_2 {
}
