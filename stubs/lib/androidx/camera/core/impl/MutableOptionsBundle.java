// Stand-in for CameraX's MutableOptionsBundle (CameraX is not served here): insertOption sets an option.
package androidx.camera.core.impl;

public final class MutableOptionsBundle extends OptionsBundle {
    public void insertOption(Object option, Object value) {
        F.put(option, value);
    }
}
