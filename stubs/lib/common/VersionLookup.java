// Stand-in for ML Kit's LibraryVersion (ML Kit is not served here): no version files ship here, so every library's
// version is UNKNOWN.
package common;

public final class VersionLookup {
    public static final VersionLookup INSTANCE = new VersionLookup();

    public String lookup(String library) {
        return "UNKNOWN";
    }
}
