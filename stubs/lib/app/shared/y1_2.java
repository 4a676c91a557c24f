// Stand-in for kotlin.enums.EnumEntriesKt under its shrunk name app.shared.y1_2: builds an enum's entries list from
// values(), handed on to kotlin-stdlib.
package app.shared;

import e6.EnumEntries;

public final class y1_2 {
    private y1_2() {
    }

    public static <E extends Enum<E>> EnumEntries<E> a(E[] values) {
        return new EnumEntries<>(kotlin.enums.EnumEntriesKt.enumEntries(values));
    }
}
