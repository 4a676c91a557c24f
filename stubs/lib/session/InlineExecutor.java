// Stand-in for CameraX's direct executor under another name (CameraX is not served here): the same as a0.a_2.
package session;

public class InlineExecutor extends a0.a_2 {
}
