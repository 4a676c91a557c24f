// Stand-in for AndroidX AppCompatEditText (not served here): compile-level, only the members the app's code calls.
package j;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class c0_2 extends EditText {
    public c0_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
