/*
 * Singleton BiConsumer2 whose accept never returns normally: it throws what ChainBuilder.failure
 * builds from the value and ignores the state. The static block runs once, when the class loads.
 */
package app.shared;

import common.ChainBuilder;
import descriptor.BiConsumer2;

public final class NestedThrowingConsumerD implements BiConsumer2 {
   public static final NestedThrowingConsumerD INSTANCE = new NestedThrowingConsumerD();

   // builds the chain of tagged fields; the result is not kept
   static {
      // All six locals hold FieldAnnotation.class; they only feed the nested annotate calls.
      Class<FieldAnnotation> type1 = FieldAnnotation.class;
      Class<FieldAnnotation> type2 = FieldAnnotation.class;
      Class<FieldAnnotation> type3 = FieldAnnotation.class;
      Class<FieldAnnotation> type4 = FieldAnnotation.class;
      Class<FieldAnnotation> type5 = FieldAnnotation.class;
      Class<FieldAnnotation> type6 = FieldAnnotation.class;
      // Inside out: FieldAnnotationImpl(1) is annotated with type1, tagged 2, and so on up to
      // type6 and tag 7, then wrapped by a final annotate with no tag.
      ChainBuilder.build(ChainBuilder.annotate(FieldAnnotation.class,
            ChainBuilder.withTag(ChainBuilder.annotate(type6,
            ChainBuilder.withTag(ChainBuilder.annotate(type5,
            ChainBuilder.withTag(ChainBuilder.annotate(type4,
            ChainBuilder.withTag(ChainBuilder.annotate(type3,
            ChainBuilder.withTag(ChainBuilder.annotate(type2,
            ChainBuilder.withTag(ChainBuilder.annotate(type1, new FieldAnnotationImpl(1)), 2)), 3)), 4)), 5)), 6)), 7)));
   }

   @Override
   public final void accept(Object value, Object state) {
      throw ChainBuilder.failure(value);
   }
}
