// Stand-in for Firebase's ComponentFactory (not served here): compile-level, only the members the app's code calls.
package com.google.firebase.components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
