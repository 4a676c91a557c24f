/*
 * Defers an ExpandableBehavior update until just before the next draw of view, and fires only
 * once. onPreDraw unregisters itself first. Then, only if the behavior's field a equals
 * componentId, it calls the behavior's r with fab, view, a value read from the button and false.
 */
package app.ui.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import widget.FabHolder;

public final class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final int componentId;
    public final FabHolder fab;
    public final View view;

    public ExpandPreDrawListener(
        ExpandableBehavior behavior,
        View view,
        int componentId,
        FabHolder fab) {
        this.behavior = behavior;
        this.view = view;
        this.componentId = componentId;
        this.fab = fab;
    }

    @Override
    public final boolean onPreDraw() {
        // Removing the listener before anything else makes this a one-shot callback, even if the
        // call below throws.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (behavior.a == componentId) {
            FloatingActionButton fabButton = (FloatingActionButton) fab;
            behavior.r((View) fab, view, fabButton.T.a, false);
        }
        // Returning false cancels this drawing pass, so the frame is not drawn in its pre-update
        // state.
        return false;
    }
}
