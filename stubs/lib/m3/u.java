// Stand-in for AndroidX BiometricPrompt.PromptInfo (AndroidX is not served here): the prompt's title and negative
// button text.
package m3;

public final class u {
    public final CharSequence title;
    public final CharSequence negativeText;

    public u(CharSequence title, CharSequence negativeText) {
        this.title = title;
        this.negativeText = negativeText;
    }
}
