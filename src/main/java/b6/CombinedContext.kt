package b6

import java.io.Serializable

public class CombinedContext(
    left: i_2,
    element: g_2
) : i_2, Serializable {

    @JvmField
    public val F: i_2 = left

    @JvmField
    public val G: g_2 = element

    /**
     * Walks left through nested CombinedContext links in a loop instead of recursing, checking each
     * node's G first and then the last non-CombinedContext left.
     */
    public override fun <E : g_2> l(key: h_2<E>): E? {
        var cur = this
        while (true) {
            cur.G.l(key)?.let { return it }
            val next = cur.F
            if (next is CombinedContext) {
                cur = next
            } else {
                return next.l(key)
            }
        }
    }

    public override fun d(key: h_2<*>): i_2 {
        // When G matches the key, dropping it leaves exactly F.
        G.l(key)?.let { return F }
        val newLeft = F.d(key)
        return when {
            // Returns the same instance when the key is absent, so callers can test for no change
            // by identity.
            newLeft === F -> this
            // Left side became j_2, so G alone is the whole result rather than a one-element
            // wrapper.
            newLeft === j_2 -> G
            else -> CombinedContext(newLeft, G)
        }
    }

    // Number of elements in the chain, counting the last left context as one
    private fun size(): Int {
        var cur = F
        // Starts at 2 for this G plus the final non-CombinedContext left;
        // CombinedContext(CombinedContext(a, b), c) gives 3.
        var size = 2
        while (true) {
            cur = (cur as? CombinedContext)?.F ?: return size
            size++
        }
    }

    private fun contains(element: g_2): Boolean =
        l(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.G)) return false
            val next = cur.F
            // The last left link is cast to g_2, so a chain must end in a g_2.
            if (next is CombinedContext) cur = next else return contains(next as g_2)
        }
    }

    /**
     * Equal sizes plus every element found with an equal value means equality ignores order.
     */
    private fun equalsInv(other: Any?): Boolean = 
        other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun equals(other: Any?): Boolean =
        this === other || equalsInv(other)
    override fun hashCode(): Int = F.hashCode() + G.hashCode()

    override fun <R> g(initial: R, operation: (R, g_2) -> R): R = operation(F.g(initial, operation), G)

    override fun toString(): String = "[" + g("", { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    }) + "]"
}
