// Stand-in for AndroidX's Consumer (CameraX is not served here), named only by TaskRunnable's unused kind 3.
package i1;

public interface a_2 {
    void accept(Object value);
}
