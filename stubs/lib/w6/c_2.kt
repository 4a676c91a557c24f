// Stand-in for kotlinx.coroutines.CoroutineDispatcher under its shrunk name w6.c_2: a dispatcher that hands its work
// on to a kotlinx-coroutines dispatcher.
package w6

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class c_2(private val dispatcher: CoroutineDispatcher) : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext) = dispatcher.isDispatchNeeded(context)

    override fun dispatch(context: CoroutineContext, block: Runnable) = dispatcher.dispatch(context, block)
}
