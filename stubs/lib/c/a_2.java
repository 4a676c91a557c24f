// Stand-in for AndroidX AppCompat R.styleable (AndroidX is not served here): e is the AlertDialog attribute array,
// declared in the app's res/values/styles.xml.
package c;

import jgq.mobapps.R;

public final class a_2 {
    public static final int[] e = R.styleable.AlertDialog;
}
