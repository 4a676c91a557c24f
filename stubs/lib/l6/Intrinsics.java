// Stand-in for kotlin.jvm.internal.Intrinsics under its shrunk name l6 (kotlin-stdlib is served: this hands on to it).
package l6;

public final class Intrinsics {
    private Intrinsics() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }
}
