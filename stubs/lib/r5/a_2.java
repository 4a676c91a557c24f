// Stand-in for ML Kit's check for the bundled barcode model (ML Kit is not served here): c is true, the ZXing decoder
// being bundled with the app.
package r5;

public final class a_2 {
    public static boolean c() {
        return true;
    }
}
