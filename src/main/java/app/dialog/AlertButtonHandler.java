package app.dialog;

import android.os.Message;
import android.view.View;

/**
 * The dialog button listener of AlertController (kind 1): the positive button's message is sent,
 * then the dialog closes.
 */
public final class AlertButtonHandler implements View.OnClickListener {
    public final Object target;

    public AlertButtonHandler(int kind, Object target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        AlertController controller = (AlertController) target;
        if (view == controller.mButtonPositive && controller.mButtonPositiveMessage != null) {
            Message.obtain(controller.mButtonPositiveMessage).sendToTarget();
        }
        controller.mDialogInterface.dismiss();
    }
}
