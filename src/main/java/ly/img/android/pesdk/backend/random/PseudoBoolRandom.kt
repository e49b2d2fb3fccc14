package ly.img.android.pesdk.backend.random

/**
 * PseudoBoolRandom
 * Takes a PseudoRandom as base and adds a weighted boolean function.
 *
 * @property trueChance The chance for true
 * @property falseChance The chance for false
 */
class PseudoBoolRandom(val falseChance: Int = 1, val trueChance: Int = 1) : SeedRandom {

    val pseudoRandom = PseudoRandom()

    /**
     * get pseudo random boolean with
     * custom distribution
     *
     * @return Boolean
     */
    fun get() = (trueChance + falseChance).let {
        // Draws from 0 until the sum, and draws at or above falseChance are true. So falseChance 3
        // and trueChance 1 give true about one time in four.
        pseudoRandom.next(it) >= falseChance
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
