// Stand-in for AndroidX's font request callback (AndroidX is not served here), named only by TaskRunnable's default branch.
package z0;

import android.graphics.Typeface;

public class b {
    public void h(Typeface typeface) {
    }
}
