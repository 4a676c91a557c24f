// Stand-in for AndroidX AppCompatImageView (not served here): compile-level, only the members the app's code calls.
package j;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class a1_2 extends ImageView {
    public a1_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
