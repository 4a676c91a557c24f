// Stand-in for AndroidX ActivityResultContracts (AndroidX is not served here): kind 2 is StartActivityForResult,
// the only kind the app uses; AppCompatActivity does its work (Intent in, ActivityResult out).
package androidx.fragment.app;

public final class z_2 {
    public final int kind;

    public z_2(int kind) {
        this.kind = kind;
    }
}
