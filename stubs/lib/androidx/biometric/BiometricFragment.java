// Stand-in for AndroidX BiometricFragment (AndroidX is not served here): I shows the framework BiometricPrompt with
// the view model's prompt info and hands its results to the view model's callback on its executor.
package androidx.biometric;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

public class BiometricFragment {
    // The framework's BIOMETRIC_ERROR_NEGATIVE_BUTTON.
    private static final int ERROR_NEGATIVE_BUTTON = 13;

    public Bundle K;
    public BiometricViewModel x0;
    public final Handler y0 = new Handler(Looper.getMainLooper());
    public Activity activity;

    public void setArguments(Bundle arguments) {
        K = arguments;
    }

    public Activity getActivity() {
        return activity;
    }

    // No biometric hardware: the framework prompt reports that to the callback itself.
    public void F() {
        I();
    }

    public void I() {
        BiometricViewModel model = x0;
        new android.hardware.biometrics.BiometricPrompt.Builder(activity)
                .setTitle(model.f.title)
                .setNegativeButton(model.f.negativeText, model.d,
                        (dialog, which) -> model.e.onAuthenticationError(ERROR_NEGATIVE_BUTTON, model.f.negativeText))
                .build()
                .authenticate(new CancellationSignal(), model.d, new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        model.e.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                        model.e.onAuthenticationSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        model.e.onAuthenticationFailed();
                    }
                });
    }

    // Stand-in for AndroidX BiometricFragment.ShowPromptForAuthenticationRunnable.
    public static final class ShowPromptForAuthenticationRunnable implements Runnable {
        private final BiometricFragment fragment;

        public ShowPromptForAuthenticationRunnable(BiometricFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.I();
        }
    }
}
