// Stand-in for Firebase's ComponentContainer (not served here): compile-level, only the members the app's code calls.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    Set setOf(Class type);
}
