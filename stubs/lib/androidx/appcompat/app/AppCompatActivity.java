// Stand-in for AndroidX AppCompatActivity (AndroidX is not served here): a framework Activity with
// registerForActivityResult (k), the fragment host W, the view-model store and a Lifecycle.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.c_2;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.r_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sets its Lifecycle state from the framework callbacks and sends each result, by request code, to
 * the callback added through k. AndroidX does this through its ActivityResultRegistry and drops
 * callbacks when the activity is destroyed; here the list only grows.
 */
public class AppCompatActivity extends Activity implements LifecycleOwner {
    private static final int FIRST_REQUEST_CODE = 0xA000;

    public final FragmentController W = new FragmentController(new r_2(new FragmentManager(this)));
    public final HashMap<Class<?>, Object> viewModels = new HashMap<>();
    private final Lifecycle lifecycle = new Lifecycle(this);
    private final ArrayList<ActivityResultCallback> resultCallbacks = new ArrayList<>();

    // The contract is always StartActivityForResult: the Intent is started as given and the result
    // comes back as an ActivityResult.
    public final c_2 k(ActivityResultCallback callback, Object contract) {
        resultCallbacks.add(callback);
        return new c_2(this, FIRST_REQUEST_CODE + resultCallbacks.size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < resultCallbacks.size()) {
            resultCallbacks.get(index).onActivityResult(new ActivityResult(resultCode, data));
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        W.G.I.stateSaved = false;
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        W.G.I.stateSaved = true;
    }

    @Override
    protected void onStop() {
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }
}
