// Stand-in for AndroidX ViewModelProvider (AndroidX is not served here): o (get) gives one instance of a class per
// activity, kept in the activity's store.
package a0;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public final class e {
    private final HashMap<Class<?>, Object> store;

    public e(AppCompatActivity owner) {
        store = owner.viewModels;
    }

    // Compile-level: the camera-state cleanup callback of TaskRunnable kind 28, a branch nothing reaches.
    public e(Object mode, Object pending, Object cameraInfo, int kind) {
        store = null;
    }

    public Object o(Class<?> modelClass) {
        Object model = store.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            store.put(modelClass, model);
        }
        return model;
    }
}
