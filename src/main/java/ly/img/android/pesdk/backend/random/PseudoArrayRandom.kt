package ly.img.android.pesdk.backend.random

/**
 * PseudoArrayRandom
 * Takes a PseudoRandom as base and picks items of an array.
 *
 * @property list The list closure, which will passed into the get function
 */
class PseudoArrayRandom<T>(var list: () -> Array<T>) : SeedRandom {

    /**
     * Seeded from System.nanoTime() unless seed is set. list() is read again on every get, and an
     * empty array throws ArithmeticException.
     */
    val pseudoRandom = PseudoRandom()

    /**
     * get pseudo random item in the array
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
