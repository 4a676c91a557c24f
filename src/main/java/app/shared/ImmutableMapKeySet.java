/*
 * Key-set view that answers membership with a map lookup and iterates or copies through a
 * one-element ImmutableListSlice. Its size is always one.
 */
package app.shared;

import java.util.Iterator;

public final class ImmutableMapKeySet extends ImmutableCollection {
   
   public final transient ImmutableMap map;
   public final transient ImmutableListSlice list;

   public ImmutableMapKeySet(ImmutableMap map, ImmutableListSlice list) {
      this.map = map;
      this.list = list;
   }

   @Override
   public final int copyIntoArray(Object[] target, int offset) {
      return this.list.copyIntoArray(target, offset);
   }

   @Override
   public final boolean contains(Object obj) {
      // A key counts as present only when the map returns a non-null value for it.
      return this.map.get(obj) != null;
   }

   @Override
   public final Iterator iterator() {
      return this.list.listIterator(0);
   }

   @Override
   public final int size() {
      return 1;
   }
}
