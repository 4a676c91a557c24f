// Stand-in for a Play services task holder (not served here), named only by SerialExecutor, which nothing creates.
package m1;

public class c_2 {
    public Object G;

    public void j() {
    }
}
