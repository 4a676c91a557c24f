// Stand-in for Kotlin's CoroutineContext.Element under its shrunk names (not served under this name): compile-level, only the members b6.CombinedContext calls.
package b6

interface g_2 : i_2 {
    val key: h_2<*>

    @Suppress("UNCHECKED_CAST")
    override fun <E : g_2> l(key: h_2<E>): E? = if (this.key == key) this as E else null

    override fun <R> g(initial: R, operation: (R, g_2) -> R): R = operation(initial, this)

    override fun d(key: h_2<*>): i_2 = if (this.key == key) j_2 else this
}
