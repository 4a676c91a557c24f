// Stand-in for Material BottomSheetBehavior (Material is not served here): compile-level, B is setState; only an
// AlertDialogFactory constructor that nothing calls takes one.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    public int state;

    public void B(int state) {
        this.state = state;
    }
}
