// Stand-in for AndroidX NestedScrollView (AndroidX is not served here): a ScrollView; the app only declares a field
// of this type.
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
