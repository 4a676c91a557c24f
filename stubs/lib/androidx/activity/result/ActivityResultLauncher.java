// Stand-in for AndroidX ActivityResultLauncher (AndroidX is not served here): launch and its shrunk name a do the same.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void a(I input);

    public void launch(I input) {
        a(input);
    }
}
