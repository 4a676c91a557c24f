/*
 * Entry-set view over an ImmutableMap, with its size fixed at one by the constructor. Membership
 * is answered by asking the map directly. Iteration and array copying go through an
 * ImmutableMapEntryList that is built on first use and stored in the inherited asList field, so
 * later calls reuse the same list.
 */
package app.shared;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableMapEntrySet extends ImmutableCollection {
   
   public final transient ImmutableMap map;
   
   public final transient Object[] entries;
   public final transient int length;

   public ImmutableMapEntrySet(ImmutableMap map, Object[] entries) {
      this.map = map;
      this.entries = entries;
      this.length = 1;
   }

   @Override
   public final int copyIntoArray(Object[] target, int offset) {
      // The list is created once and cached, so copyIntoArray and iterator work on the same
      // instance.
      ImmutableList list = this.asList;
      if (list == null) {
         list = new ImmutableMapEntryList(this);
         this.asList = list;
      }
      return list.copyIntoArray(target, offset);
   }

   @Override
   public final boolean contains(Object obj) {
      if (obj instanceof Map.Entry) {
         Map.Entry entry = (Map.Entry)obj;
         Object key = entry.getKey();
         Object value = entry.getValue();
         // A null entry value never matches. Example: if the map holds k to v, the entry (k, v) is
         // found but (k, w) is not.
         if (value != null && value.equals(this.map.get(key))) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final Iterator iterator() {
      ImmutableList list = this.asList;
      if (list == null) {
         list = new ImmutableMapEntryList(this);
         this.asList = list;
      }
      return list.listIterator(0);
   }

   @Override
   public final int size() {
      return this.length;
   }
}
