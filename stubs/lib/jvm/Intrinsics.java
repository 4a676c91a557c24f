// Stand-in for kotlin.jvm.internal.Intrinsics under its shrunk name jvm (kotlin-stdlib is served: this hands on to it).
package jvm;

public final class Intrinsics {
    private Intrinsics() {
    }

    /** checkNotNullParameter: throws NullPointerException naming the parameter when value is null. */
    public static void e(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }
}
