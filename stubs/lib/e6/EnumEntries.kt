// Stand-in for kotlin.enums.EnumEntries under its shrunk name e6: the list of an enum's constants, handed on to
// kotlin-stdlib's own EnumEntries (which is sealed, so this wraps it).
package e6

class EnumEntries<E : Enum<E>>(entries: kotlin.enums.EnumEntries<E>) : List<E> by entries
