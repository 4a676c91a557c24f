// Stand-in for CameraX's SettableFuture (CameraX is not served here), named only by e's unused branches.
package processing;

public class SettableResult {
    public Object completer;
}
