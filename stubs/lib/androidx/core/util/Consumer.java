// Stand-in for AndroidX's Consumer (AndroidX is not served here), named only by TaskRunnable's unused kind 3.
package androidx.core.util;

public interface Consumer {
    void accept(Object value);
}
