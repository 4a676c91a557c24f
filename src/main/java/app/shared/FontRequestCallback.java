/*
 * Abstract callback: one method gets a Typeface and a flag, the other an int.
 */
package app.shared;

import android.graphics.Typeface;

public abstract class FontRequestCallback {
   public abstract void onFontRetrieved(Typeface typeface, boolean flag);

   public abstract void onFontRequestFailed(int i);
}
