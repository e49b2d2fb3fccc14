package ly.img.android.pesdk.backend.random

/**
 * PseudoRangeRandom
 * Takes a PseudoRandom as base and adds a IntRange function.
 *
 * @property range The range closure, which will passed into the get function
 */
class PseudoRangeRandom(var range: () -> IntRange) : SeedRandom {

    val pseudoRandom = PseudoRandom()

    /**
     * Get next random value within given IntRange
     *
     * @return the picked value
     */
    fun get() = range().let {
        // Both ends of the range are inclusive. range() is evaluated on every call, so the bounds
        // may change between draws.
        pseudoRandom.next(it)
    }


    /**
     * The seed, allow to reset the
     * random generator to produce the same sequene.
     */
    override var seed
        get() = pseudoRandom.seed
        set(value) {
            pseudoRandom.seed = value
        }
}
