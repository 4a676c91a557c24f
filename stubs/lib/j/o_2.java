// Stand-in for AndroidX AppCompatButton (not served here): compile-level, only the members the app's code calls.
package j;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class o_2 extends Button {
    public o_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
