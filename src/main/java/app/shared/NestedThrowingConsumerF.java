/*
 * Singleton BiConsumer2 whose accept never returns normally; it throws what ChainBuilder.failure
 * makes from the value.
 */
package app.shared;

import common.ChainBuilder;
import descriptor.BiConsumer2;

public final class NestedThrowingConsumerF implements BiConsumer2 {
   public static final NestedThrowingConsumerF INSTANCE = new NestedThrowingConsumerF();

   // builds the tagged field; the result is not kept
   static {
      ChainBuilder.build(ChainBuilder.annotate(FieldAnnotation.class, new FieldAnnotationImpl(1)));
   }

   /**
    * The state argument is never read.
    */
   @Override
   public final void accept(Object value, Object state) {
      throw ChainBuilder.failure(value);
   }
}
