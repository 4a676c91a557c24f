// Stand-in for kotlinx.coroutines.Dispatchers under its shrunk name coroutines.Dispatchers: b is the IO dispatcher.
package coroutines

import kotlinx.coroutines.CoroutineDispatcher

object Dispatchers {
    @JvmField
    val b: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
}
