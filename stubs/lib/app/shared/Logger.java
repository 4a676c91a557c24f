// Stand-in for CameraX's Logger under another name (CameraX is not served here): the same as shared.Logger.
package app.shared;

public final class Logger extends shared.Logger {
}
