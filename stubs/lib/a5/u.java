// Stand-in for Firebase's shrunk ComponentContainer (not served here): compile-level, only the members the app's code calls.
package a5;

import java.util.Set;

public interface u {
    Set c(Class type);
}
