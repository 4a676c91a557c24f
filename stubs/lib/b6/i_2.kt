// Stand-in for Kotlin's CoroutineContext under its shrunk names (not served under this name): compile-level, only the members b6.CombinedContext calls.
package b6

interface i_2 {
    fun <E : g_2> l(key: h_2<E>): E?

    fun <R> g(initial: R, operation: (R, g_2) -> R): R

    fun d(key: h_2<*>): i_2

    // Adds context's elements, each replacing one of the same key.
    fun e(context: i_2): i_2 = if (context === j_2) this else context.g(this) { acc, element ->
        val rest = acc.d(element.key)
        if (rest === j_2) element else CombinedContext(rest, element)
    }
}
