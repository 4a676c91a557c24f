// Stand-in for CameraX's repeating request waiter (CameraX is not served here), named only by e's unused branches.
package request;

public class RepeatingRequestWaiter {
    public Object result;
}
