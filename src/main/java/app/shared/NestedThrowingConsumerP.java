/*
 * Singleton BiConsumer2 whose accept never returns normally: it throws what ChainBuilder.failure
 * builds from the value and never reads the state.
 */
package app.shared;

import common.ChainBuilder;
import descriptor.BiConsumer2;

public final class NestedThrowingConsumerP implements BiConsumer2 {
   public static final NestedThrowingConsumerP INSTANCE = new NestedThrowingConsumerP();

   // builds the chain of tagged fields; the result is not kept
   static {
      Class<FieldAnnotation> type1 = FieldAnnotation.class;
      // FieldAnnotationImpl(1) is annotated, tagged 2, then annotated once more.
      ChainBuilder.build(ChainBuilder.annotate(FieldAnnotation.class,
            ChainBuilder.withTag(ChainBuilder.annotate(type1, new FieldAnnotationImpl(1)), 2)));
   }

   @Override
   public final void accept(Object value, Object state) {
      throw ChainBuilder.failure(value);
   }
}
