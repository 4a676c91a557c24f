// Stand-in for kotlin.text.Charsets under its shrunk name r6.a_2: the charsets its callers read (the I/O log's text and
// file, both UTF-8), handed on to kotlin-stdlib.
package r6;

import java.nio.charset.Charset;

public final class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;
    public static final Charset c = kotlin.text.Charsets.UTF_8;

    private a_2() {
    }
}
