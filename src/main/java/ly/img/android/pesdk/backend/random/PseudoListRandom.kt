package ly.img.android.pesdk.backend.random

/**
 * PseudoListRandom
 * Takes a PseudoRandom as base and picks items of a list.
 *
 * @property list The list closure, which will passed into the get function
 */
class PseudoListRandom<T>(var list: () -> List<T>) : SeedRandom {

    /**
     * Seeded from System.nanoTime() unless seed is set. list() is read again on every get, and an
     * empty list throws ArithmeticException.
     */
    val pseudoRandom = PseudoRandom()

    /**
     * Get next random item of the given list
     *
     * @return T
     */
    fun get() = pseudoRandom.pickNext(list())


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
