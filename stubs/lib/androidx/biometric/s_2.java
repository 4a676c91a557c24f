// Stand-in for AndroidX BiometricViewModel (AndroidX is not served here): executor d, callback e, prompt info f,
// crypto object g, awaiting-result flag l, delay-prompt flag n.
package androidx.biometric;

import java.util.concurrent.Executor;

import m3.u;

public class s_2 {
    public Executor d;
    public BiometricPrompt.AuthenticationCallback e;
    public u f;
    public Object g;
    public boolean l;
    public boolean n;
}
