// Stand-in for CameraX's MutableOptionsBundle (CameraX is not served here): l sets an option.
package y;

public final class o0_2 extends q0_2 {
    public void l(Object option, Object value) {
        F.put(option, value);
    }
}
