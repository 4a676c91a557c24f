// Stand-in for Play services' TaskCompletionSource (not served here), named only by SerialExecutor, which nothing creates.
package t3;

public class g_2 {
    public l_2 a;
}
