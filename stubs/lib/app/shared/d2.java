// Stand-in for kotlin.io's text writing (writeTextImpl) under its shrunk name app.shared.d2: writes text to a stream in
// the given charset.
package app.shared;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class d2 {
    private d2() {
    }

    public static void a(OutputStream out, String text, Charset charset) throws IOException {
        out.write(text.getBytes(charset));
    }
}
