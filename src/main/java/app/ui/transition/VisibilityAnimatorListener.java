/*
 * Sets visibility at the edges of a transition animation between two views. When expanding, the
 * start view is shown and the end view is hidden at zero alpha before the animation runs. When
 * collapsing, the start view is hidden and the end view is restored to full opacity once it ends.
 * Each direction therefore changes views at only one end of the animation.
 */
package app.ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final View endView;
    public final boolean expanding;
    public final View startView;

    public VisibilityAnimatorListener(boolean expanding, View startView, View endView) {
        this.expanding = expanding;
        this.startView = startView;
        this.endView = endView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!expanding) {
            startView.setVisibility(View.INVISIBLE);
            // Alpha is reset to 1 before the view is shown, because an expand pass leaves it at 0.
            endView.setAlpha(1.0f);
            endView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (expanding) {
            startView.setVisibility(View.VISIBLE);
            endView.setAlpha(0.0f);
            endView.setVisibility(View.INVISIBLE);
        }
    }
}
