// Stand-in for AndroidX AppCompatTextView (not served here): compile-level, only the members the app's code calls.
package j;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class m_2 extends TextView {
    public m_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
