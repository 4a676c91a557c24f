// Stand-in for Kotlin's CoroutineContext.Key under its shrunk name (not served under this name): compile-level, only what b6.CombinedContext needs.
package b6

interface h_2<E : g_2>
