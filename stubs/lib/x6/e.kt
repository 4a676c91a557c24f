// Stand-in for kotlinx.coroutines' Mutex implementation under its shrunk name x6.e: Mutex() with lock() as c() and
// unlock() as d(), handed on to kotlinx-coroutines.
package x6

import kotlinx.coroutines.sync.Mutex

class e : Mutex by Mutex() {
    suspend fun c() = lock()

    fun d() = unlock()
}
