/*
 * Mutable settings gathered before AlertDialogFactory.create() copies them into a new dialog; the
 * inflater comes from the themed context, so list layouts inflate with the dialog theme.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import app.bridge.FileChooserCancelListener;

public final class AlertParams {
    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;
    public FileChooserCancelListener onCancelListener;
    public i.n_2 onKeyListener;
    public CharSequence title;
    public Drawable icon;
    public View customView;
    public CharSequence[] items;
    public Object adapter;
    public DialogInterface.OnClickListener onClickListener;
    public boolean isSingleChoice;
    /**
     * -1 is copied as is into AlertController.mCheckedItem.
     */
    public int checkedItem = -1;

    public AlertParams(ContextThemeWrapper context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
