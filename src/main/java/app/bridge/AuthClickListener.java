/*
 * Handles clicks on the authorization screen, with the mode given at construction choosing the
 * action. Mode 0 only closes the activity. Any other mode reads the typed code and either shows a
 * validation error or switches to loading and starts an AuthRequestTask in mode 0 on a new thread,
 * which reports back to the same activity.
 */
package app.bridge;

import android.text.TextUtils;
import android.view.View;

import jgq.mobapps.AuthActivity;

public final class AuthClickListener implements View.OnClickListener {
    public final AuthActivity activity;
    public final int mode;

    public AuthClickListener(AuthActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        AuthActivity activity = this.activity;
        switch (mode) {
            case 0: {
                String[] serverUrls = AuthActivity.serverUrls;
                activity.finish();
                break;
            }
            default: {
                // Trimming means a code made only of spaces counts as empty and takes the error
                // branch.
                String code = activity.authCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    activity.errorText.setText("请输入授权码");
                    activity.errorText.setVisibility(View.VISIBLE);
                    // Showing and ticking the demo box here makes the next submit send is_demo,
                    // because AuthRequestTask reads this box's visibility and checked state.
                    activity.demoCheckBox.setVisibility(View.VISIBLE);
                    activity.demoCheckBox.setChecked(true);
                } else {
                    activity.setLoading(true);
                    // The network request runs off the UI thread; the task posts its result back
                    // through runOnUiThread.
                    new Thread(new AuthRequestTask(activity, code, 0)).start();
                }
                break;
            }
        }
    }
}
