/*
 * Set view whose behaviour is fixed by the constructor that ran and recorded in mode; every method
 * switches on it. Mode 1 mostly delegates to the backing map or its keySet. Mode 0 reads through
 * the view's submap and removes through the multimap's backing map. Removing a key in either mode
 * clears the value collection that was taken out. In mode 0, bulk removal and retention fall back
 * to work element by element when the generic algorithms throw UnsupportedOperationException.
 */
package app.shared;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j2_2;
import common.ChainBuilder;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapViewSet extends AbstractSet {
    // 0: entries of an AsMapView, 1: keys of a map of collections
    public final int mode;
    /**
     * Declared as Map for both modes; mode 0 code casts it back to AsMapView, so the stored object
     * must match the mode.
     */
    public final Map backing;

    /**
     * source is not stored; only backing is kept.
     */
    public MapViewSet(MapMultimap source, Map backing) {
        super();
        this.mode = 1;
        this.backing = backing;
    }

    public MapViewSet(AsMapView owner) {
        super();
        this.mode = 0;
        this.backing = owner;
    }

    /**
     * Used by mode 1 removeAll and as the first attempt in mode 0 removeAll.
     */
    public final boolean removeAllElements(Collection elements) {
        return SetOps.removeAllImpl(this, elements);
    }

    @Override
    public final void clear() {
        switch (this.mode) {
            case 0:
                ((AsMapView) this.backing).clear();
                return;
            default:
                // Mode 1 empties the set by removing each element through this set's own iterator
                // instead of clearing the map in one call.
                Iterator iterator = this.iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
        }
    }

    @Override
    public final boolean contains(Object element) {
        switch (this.mode) {
            case 0: {
                Collection entries = ((AsMapView) this.backing).submap.entrySet();
                boolean found = false;
                try {
                    found = entries.contains(element);
                } catch (ClassCastException | NullPointerException e) {
                    // incompatible or null elements count as absent
                }
                return found;
            }
            default:
                return this.backing.containsKey(element);
        }
    }

    @Override
    public boolean containsAll(Collection elements) {
        switch (this.mode) {
            case 1:
                // Mode 1 checks all keys at once against the backing keySet. Mode 0 falls to
                // AbstractSet, which calls this class's contains for each element.
                return this.backing.keySet().containsAll(elements);
            default:
                return super.containsAll(elements);
        }
    }

    public final boolean retainAllElements(Collection elements) {
        return super.retainAll(elements);
    }

    @Override
    public boolean equals(Object other) {
        switch (this.mode) {
            case 1:
                // In mode 1, equals and hashCode both come from the backing keySet, so the two
                // stay consistent. Mode 0 uses AbstractSet's versions, which compare element by
                // element.
                return this == other || this.backing.keySet().equals(other);
            default:
                return super.equals(other);
        }
    }

    @Override
    public int hashCode() {
        switch (this.mode) {
            case 1:
                return this.backing.keySet().hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.mode) {
            case 0:
                return ((AsMapView) this.backing).isEmpty();
            default:
                return this.backing.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                return new AsMapIterator((AsMapView) this.backing);
            default:
                return new j2_2(this, this.backing.entrySet().iterator());
        }
    }

    @Override
    public final boolean remove(Object element) {
        switch (this.mode) {
            case 0: {
                boolean removed;
                // Anything that contains rejects returns false here without touching the map.
                if (!this.contains(element)) {
                    removed = false;
                } else {
                    Map.Entry entry = (Map.Entry) element;
                    Objects.requireNonNull(entry);
                    AsMapView view = (AsMapView) this.backing;
                    Object key = entry.getKey();
                    BackingMap map = view.multimap.backingMap;
                    Object removedValue = null;
                    try {
                        // Removal is by key on the multimap's backing map, so the key leaves the
                        // map together with all its values.
                        removedValue = map.remove(key);
                    } catch (ClassCastException | NullPointerException e) {
                        // keys of the wrong type or null keys are simply not present
                    }
                    Collection values = (Collection) removedValue;
                    if (values != null) {
                        values.size();
                        // The value collection that was taken out is then cleared.
                        values.clear();
                    }
                    removed = true;
                }
                return removed;
            }
            default: {
                // The key is removed and its collection cleared, but the result is true only if
                // that collection held something. A key mapped to an empty collection is still
                // removed yet returns false; an absent key returns false.
                Collection values = (Collection) this.backing.remove(element);
                if (values != null) {
                    int size = values.size();
                    values.clear();
                    if (size > 0) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    @Override
    public boolean removeAll(Collection elements) {
        switch (this.mode) {
            case 0: {
                boolean changed;
                try {
                    if (elements == null) {
                        // throw null raises NullPointerException, so a null argument never reaches
                        // the fallback.
                        throw null;
                    }
                    changed = SetOps.removeAllImpl(this, elements);
                } catch (UnsupportedOperationException unsupported) {
                    Iterator iterator = elements.iterator();
                    changed = false;
                    while (iterator.hasNext()) {
                        changed |= this.remove(iterator.next());
                    }
                }
                return changed;
            }
            default:
                return this.removeAllElements(elements);
        }
    }

    @Override
    public boolean retainAll(Collection elements) {
        switch (this.mode) {
            case 0: {
                boolean changed;
                try {
                    if (elements == null) {
                        throw null;
                    }
                    changed = this.retainAllElements(elements);
                } catch (UnsupportedOperationException unsupported) {
                    // Sizes the HashSet for the default 0.75 load factor: below 3 the capacity is
                    // size + 1, below 2^30 it is ceil(size / 0.75), and above that it is
                    // Integer.MAX_VALUE. Example: 10 elements give ceil(13.33) = 14. A negative
                    // size throws IllegalArgumentException.
                    int expectedSize = elements.size();
                    int capacity;
                    if (expectedSize < 3) {
                        if (expectedSize < 0) {
                            throw new IllegalArgumentException(ChainBuilder.concat(expectedSize, "expectedSize cannot be negative but was: "));
                        }
                        capacity = expectedSize + 1;
                    } else if (expectedSize < 1073741824) {
                        capacity = (int) Math.ceil(expectedSize / 0.75);
                    } else {
                        capacity = Integer.MAX_VALUE;
                    }

                    HashSet keys = new HashSet(capacity);

                    for (Object element : elements) {
                        // Only elements that are entries present in this view add their keys.
                        if (this.contains(element) && element instanceof Map.Entry) {
                            keys.add(((Map.Entry) element).getKey());
                        }
                    }

                    // Retention then works on keys: the multimap's key set keeps only the
                    // collected keys, which drops every entry under any other key.
                    changed = ((MapViewSet) ((AsMapView) this.backing).multimap.keySet()).retainAll(keys);
                }
                return changed;
            }
            default:
                return this.retainAllElements(elements);
        }
    }

    @Override
    public final int size() {
        switch (this.mode) {
            case 0:
                // Mode 0 counts the submap's entries, and mode 1 counts the keys of the backing
                // map.
                return ((AsMapView) this.backing).submap.size();
            default:
                return this.backing.size();
        }
    }
}
