// Stand-in for AndroidX's registry launcher (AndroidX is not served here): starts the Intent for the request code
// that AppCompatActivity.k gave it; its onActivityResult hands the result back to the registered callback.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

public final class c_2 extends ActivityResultLauncher<Intent> {
    private final Activity activity;
    private final int requestCode;

    public c_2(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void a(Intent input) {
        activity.startActivityForResult(input, requestCode);
    }
}
