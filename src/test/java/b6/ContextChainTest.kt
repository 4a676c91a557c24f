/*
 * Checks that merging two CombinedContext chains with e keeps the right-hand element for a key
 * both hold, shows in toString where that element moves, and that combining with j_2 returns the
 * same chain.
 */
package b6

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** The chained context: adding a context keeps one element a key, the newest. */
class ContextChainTest {
    private class Key : h_2<Element>
    private data class Element(override val key: h_2<*>, val value: String) : g_2 {
        override fun toString() = value
    }

    @Test
    fun addingAContextReplacesElementsOfTheSameKey() {
        // Key has no equals, so the three instances are distinct keys by identity.
        val (a, b, c) = List(3) { Key() }
        val chain = CombinedContext(Element(a, "a1"), Element(b, "b1"))
        val sum = chain.e(CombinedContext(Element(a, "a2"), Element(c, "c1")))
        assertEquals(Element(a, "a2"), sum.l(a))
        assertEquals(Element(b, "b1"), sum.l(b))
        assertEquals(Element(c, "c1"), sum.l(c))
        assertEquals("[b1, a2, c1]", sum.toString())
        assertSame(chain, chain.e(j_2))
    }
}
