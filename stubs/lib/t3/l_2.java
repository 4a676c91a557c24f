// Stand-in for a Play services task (not served here), named only by SerialExecutor, which nothing creates.
package t3;

public class l_2 {
    public boolean f() {
        return false;
    }

    public void h(Exception error) {
    }
}
