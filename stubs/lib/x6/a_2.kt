// Stand-in for kotlinx.coroutines.sync.Mutex under its shrunk name x6.a_2 (kotlinx-coroutines is served).
package x6

typealias a_2 = kotlinx.coroutines.sync.Mutex
