/*
 * Passes a Drawable and a tint value unchanged to DrawableHelper.setTint, with no checks.
 */
package app.shared;

import android.graphics.drawable.Drawable;
import graphics.DrawableHelper;

public abstract class DrawableTintUtil {
   public static void applyTint(Drawable drawable, int tint) {
      DrawableHelper.setTint(drawable, tint);
   }
}
