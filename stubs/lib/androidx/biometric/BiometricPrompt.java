// Stand-in for AndroidX BiometricPrompt (AndroidX is not served here): its PromptInfo, and its AuthenticationCallback,
// which the BiometricFragment calls on the view model's executor with the framework prompt's results.
package androidx.biometric;

public final class BiometricPrompt {
    public abstract static class AuthenticationCallback {
        public abstract void onAuthenticationError(int errorCode, CharSequence errString);

        public abstract void onAuthenticationSucceeded(Object result);

        public abstract void onAuthenticationFailed();
    }

    // Stand-in for AndroidX BiometricPrompt.PromptInfo: the prompt's title and negative button text.
    public static final class PromptInfo {
        public final CharSequence title;
        public final CharSequence negativeText;

        public PromptInfo(CharSequence title, CharSequence negativeText) {
            this.title = title;
            this.negativeText = negativeText;
        }
    }
}
