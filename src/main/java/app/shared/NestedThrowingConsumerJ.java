/*
 * Singleton BiConsumer2 whose accept never returns normally: it throws what ChainBuilder.failure
 * builds from the value, ignoring the state. The static chain build runs when the class loads.
 */
package app.shared;

import common.ChainBuilder;
import descriptor.BiConsumer2;

public final class NestedThrowingConsumerJ implements BiConsumer2 {
   public static final NestedThrowingConsumerJ INSTANCE = new NestedThrowingConsumerJ();

   // builds the chain of tagged fields; the result is not kept
   static {
      Class<FieldAnnotation> type1 = FieldAnnotation.class;
      Class<FieldAnnotation> type2 = FieldAnnotation.class;
      Class<FieldAnnotation> type3 = FieldAnnotation.class;
      // Inside out: FieldAnnotationImpl(1) is wrapped by four annotate calls, with tags 2, 3 and 4
      // between them.
      ChainBuilder.build(ChainBuilder.annotate(FieldAnnotation.class,
            ChainBuilder.withTag(ChainBuilder.annotate(type3,
            ChainBuilder.withTag(ChainBuilder.annotate(type2,
            ChainBuilder.withTag(ChainBuilder.annotate(type1, new FieldAnnotationImpl(1)), 2)), 3)), 4)));
   }

   @Override
   public final void accept(Object value, Object state) {
      throw ChainBuilder.failure(value);
   }
}
