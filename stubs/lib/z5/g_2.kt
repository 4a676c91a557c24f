// Stand-in for kotlin.Unit under its shrunk name z5.g_2.
package z5

typealias g_2 = Unit
