// Stand-in for kotlin.jvm.functions.Function1 under its shrunk name k6.l_2 (kotlin-stdlib is served).
package k6;

public interface l_2<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
