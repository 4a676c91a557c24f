// Stand-in for kotlin.ExceptionsKt.addSuppressed under its shrunk name app.shared.md (kotlin-stdlib is served: this
// hands on to it).
package app.shared;

public final class md {
    private md() {
    }

    public static void a(Throwable thrown, Throwable suppressed) {
        kotlin.ExceptionsKt.addSuppressed(thrown, suppressed);
    }
}
