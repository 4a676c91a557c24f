// Stand-in for kotlinx.coroutines.Dispatchers under its shrunk name s6.a0_2: b is the IO dispatcher.
package s6

import kotlinx.coroutines.Dispatchers
import w6.c_2

object a0_2 {
    @JvmField
    val b: c_2 = c_2(Dispatchers.IO)
}
