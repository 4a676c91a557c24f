// Stand-in for a shrunk ML Kit-bundled Guava key iterator (not served here): compile-level, only the members the app's code calls.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Keys of a map of collections; remove also empties the removed key's collection.
public final class j2_2 implements Iterator {
    private final Iterator entries;
    private Map.Entry last;

    public j2_2(Set owner, Iterator entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        last = (Map.Entry) entries.next();
        return last.getKey();
    }

    @Override
    public void remove() {
        Collection values = (Collection) last.getValue();
        entries.remove();
        values.clear();
    }
}
