// Stand-in for the AndroidX key listener type of AlertParams.onKeyListener (AndroidX is not served here).
package i;

import android.content.DialogInterface;

public interface n_2 extends DialogInterface.OnKeyListener {
}
