// Stand-in for AndroidX BiometricPrompt (AndroidX is not served here): only its AuthenticationCallback, which the
// BiometricFragment (n_2) calls on the view model's executor with the framework prompt's results.
package androidx.biometric;

public final class BiometricPrompt {
    public abstract static class AuthenticationCallback {
        public abstract void onAuthenticationError(int errorCode, CharSequence errString);

        public abstract void onAuthenticationSucceeded(Object result);

        public abstract void onAuthenticationFailed();
    }
}
