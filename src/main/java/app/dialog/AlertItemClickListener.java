/*
 * Forwards a list row click to the params' listener with the dialog and the clicked position, then
 * dismisses the dialog unless the list is single-choice, where the dialog stays open for further
 * picks.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class AlertItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams mParams;
    public final AlertController mDialog;

    public AlertItemClickListener(AlertParams params, AlertController dialog) {
        mParams = params;
        mDialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        DialogInterface.OnClickListener listener = mParams.onClickListener;
        listener.onClick(mDialog.mDialogInterface, position);
        if (!mParams.isSingleChoice) {
            mDialog.mDialogInterface.dismiss();
        }
    }
}
