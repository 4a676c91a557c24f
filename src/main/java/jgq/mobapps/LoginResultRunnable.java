package jgq.mobapps;

import android.content.Intent;

import app.dialog.TaskRunnable;

/**
 * UI-thread endings: kind 27, AuthActivity authorised (go on to the login); kind 28, a login
 * answer without a uid.
 */
public final class LoginResultRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public LoginResultRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 27) {
            AuthActivity activity = (AuthActivity) target;
            activity.setLoading(false);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
            return;
        }
        // As an error answer with this message (TaskRunnable kind 22).
        new TaskRunnable(target, 22, "登录失败").run();
    }
}
