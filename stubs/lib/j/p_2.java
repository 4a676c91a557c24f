// Stand-in for AndroidX AppCompatCheckBox (not served here): compile-level, only the members the app's code calls.
package j;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class p_2 extends CheckBox {
    public p_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
