/*
 * Gives both ViewAttachListener callbacks empty bodies, so subclasses override only the ones they
 * need.
 */
package app.shared;

import android.view.View;
import views.ViewAttachListener;

public abstract class ViewAttachAdapter implements ViewAttachListener {
   @Override
   public void onViewAttached(View view) {
   }

   @Override
   public void onDetached() {
   }
}
