// Stand-in for AndroidX BiometricViewModel (AndroidX is not served here): executor d, callback e, prompt info f,
// crypto object g, awaiting-result flag l, delay-prompt flag n.
package androidx.biometric;

import java.util.concurrent.Executor;

public class BiometricViewModel {
    public Executor d;
    public BiometricPrompt.AuthenticationCallback e;
    public BiometricPrompt.PromptInfo f;
    public Object g;
    public boolean l;
    public boolean n;
}
