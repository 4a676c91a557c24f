// Stand-in for Firebase's shrunk ComponentFactory (not served here): compile-level, only the members the app's code calls.
package a5;

public interface e {
    Object h(u container);
}
