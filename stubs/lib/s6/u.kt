// Stand-in for kotlinx.coroutines' builders under their shrunk name s6.u (kotlinx-coroutines is served: this hands on
// to it). n = withTimeoutOrNull, i = runBlocking.
package s6

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

object u {
    suspend fun <T> n(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? = withTimeoutOrNull(timeMillis, block)

    @JvmStatic
    fun <T> i(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = runBlocking(context, block)
}
