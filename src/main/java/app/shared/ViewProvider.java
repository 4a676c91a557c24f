/*
 * Abstract contract: return a View for an int index and report an attached flag.
 */
package app.shared;

import android.view.View;

public abstract class ViewProvider {
   public abstract View getViewAt(int i);

   public abstract boolean isAttached();
}
