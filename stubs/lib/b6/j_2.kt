// Stand-in for Kotlin's EmptyCoroutineContext under its shrunk name (not served under this name): compile-level, only the members b6.CombinedContext calls.
package b6

object j_2 : i_2 {
    override fun <E : g_2> l(key: h_2<E>): E? = null

    override fun <R> g(initial: R, operation: (R, g_2) -> R): R = initial

    override fun d(key: h_2<*>): i_2 = this
}
