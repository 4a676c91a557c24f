// kotlinx.coroutines' runBlocking for the app's Java callers: the real one declares InterruptedException, which the
// Java callers, written against the Kotlin form, neither catch nor declare. Hands on to kotlinx-coroutines.
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

object AsyncRunner {
    @JvmStatic
    fun <T> runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.runBlocking(context, block)
}
