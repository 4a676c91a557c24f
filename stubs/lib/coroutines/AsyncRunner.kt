// Stand-in for kotlinx.coroutines' runBlocking under its shrunk name coroutines.AsyncRunner (kotlinx-coroutines is
// served: this hands on to it).
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

object AsyncRunner {
    @JvmStatic
    fun <T> runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.runBlocking(context, block)
}
