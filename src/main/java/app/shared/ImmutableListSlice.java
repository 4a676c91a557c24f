/*
 * Read-only list over part of a shared array, with its size fixed at one by the constructor, so
 * only index 0 can be read.
 */
package app.shared;

import java.util.Objects;

public final class ImmutableListSlice extends ImmutableList {

   public final transient Object[] array;

   public final transient int offset;

   public final transient int length;

   public ImmutableListSlice(Object[] array, int offset) {
      this.array = array;
      this.offset = offset;
      this.length = 1;
   }

   @Override
   public final int size() {
      return this.length;
   }

   @Override
   public final Object get(int index) {
      // Index is checked against length, which is 1, before the array is read. For index 0 and
      // offset 1 the read slot is array[1].
      Checks.checkElementIndex(index, this.length);
      // elements sit in every second slot, starting at offset
      Object element = this.array[index + index + this.offset];
      // A null slot throws NullPointerException instead of being returned.
      Objects.requireNonNull(element);
      return element;
   }
}
