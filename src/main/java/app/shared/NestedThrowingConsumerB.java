/*
 * Singleton BiConsumer2 whose accept never returns normally: it throws what ChainBuilder.failure
 * makes from the value and never reads the state.
 */
package app.shared;

import common.ChainBuilder;
import descriptor.BiConsumer2;

public final class NestedThrowingConsumerB implements BiConsumer2 {
   public static final NestedThrowingConsumerB INSTANCE = new NestedThrowingConsumerB();

   // builds the chain of tagged fields; the result is not kept
   static {
      Class<FieldAnnotation> type1 = FieldAnnotation.class;
      Class<FieldAnnotation> type2 = FieldAnnotation.class;
      // Inside out: FieldAnnotationImpl(1) gets three annotate wraps, tagged 2 and then 3 between
      // them.
      ChainBuilder.build(ChainBuilder.annotate(FieldAnnotation.class,
            ChainBuilder.withTag(ChainBuilder.annotate(type2,
            ChainBuilder.withTag(ChainBuilder.annotate(type1, new FieldAnnotationImpl(1)), 2)), 3)));
   }

   @Override
   public final void accept(Object value, Object state) {
      throw ChainBuilder.failure(value);
   }
}
