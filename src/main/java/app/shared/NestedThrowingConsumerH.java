/*
 * Singleton BiConsumer2 whose accept never returns normally: it throws what ChainBuilder.failure
 * builds from the value and ignores the state. Loading the class first runs the deepest chain
 * build of this set.
 */
package app.shared;

import common.ChainBuilder;
import descriptor.BiConsumer2;

public final class NestedThrowingConsumerH implements BiConsumer2 {
   public static final NestedThrowingConsumerH INSTANCE = new NestedThrowingConsumerH();

   // builds the chain of tagged fields; the result is not kept
   static {
      // All eleven locals hold FieldAnnotation.class and are used only as arguments to the nested
      // annotate calls.
      Class<FieldAnnotation> type1 = FieldAnnotation.class;
      Class<FieldAnnotation> type2 = FieldAnnotation.class;
      Class<FieldAnnotation> type3 = FieldAnnotation.class;
      Class<FieldAnnotation> type4 = FieldAnnotation.class;
      Class<FieldAnnotation> type5 = FieldAnnotation.class;
      Class<FieldAnnotation> type6 = FieldAnnotation.class;
      Class<FieldAnnotation> type7 = FieldAnnotation.class;
      Class<FieldAnnotation> type8 = FieldAnnotation.class;
      Class<FieldAnnotation> type9 = FieldAnnotation.class;
      Class<FieldAnnotation> type10 = FieldAnnotation.class;
      Class<FieldAnnotation> type11 = FieldAnnotation.class;
      // Inside out: FieldAnnotationImpl(1) is annotated with type1 and tagged 2, then with type2
      // and tagged 3, and so on until type11 and tag 12. A last annotate with no tag closes the
      // chain, twelve annotate layers in all.
      ChainBuilder.build(ChainBuilder.annotate(FieldAnnotation.class,
            ChainBuilder.withTag(ChainBuilder.annotate(type11,
            ChainBuilder.withTag(ChainBuilder.annotate(type10,
            ChainBuilder.withTag(ChainBuilder.annotate(type9,
            ChainBuilder.withTag(ChainBuilder.annotate(type8,
            ChainBuilder.withTag(ChainBuilder.annotate(type7,
            ChainBuilder.withTag(ChainBuilder.annotate(type6,
            ChainBuilder.withTag(ChainBuilder.annotate(type5,
            ChainBuilder.withTag(ChainBuilder.annotate(type4,
            ChainBuilder.withTag(ChainBuilder.annotate(type3,
            ChainBuilder.withTag(ChainBuilder.annotate(type2,
            ChainBuilder.withTag(ChainBuilder.annotate(type1, new FieldAnnotationImpl(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)));
   }

   /**
    * Callers must expect a throw every time; the state argument has no effect.
    */
   @Override
   public final void accept(Object value, Object state) {
      throw ChainBuilder.failure(value);
   }
}
