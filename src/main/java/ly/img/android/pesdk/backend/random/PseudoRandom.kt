package ly.img.android.pesdk.backend.random

/**
 * Just a simple pseudo random generator with "MINSTD".
 */

class PseudoRandom(override var seed: Long = System.nanoTime()) : SeedRandom {

    /**
     * Generates pseudo random easy without any range limits
     * @return the generated Integer
     */
    operator fun next(): Int {
        var newSeed = seed.toInt()
        // Schrage's method: 127773 * 16807 + 2836 = MAX, so seed * 16807 mod MAX is found without
        // overflowing Int.
        val quotient = newSeed / SEED_DIVIDER
        newSeed = newSeed % SEED_DIVIDER
        newSeed = newSeed * SEED_LOW_MULTIPLY - quotient * SEED_HIGH_MULTIPLY
        // A non-positive difference is lifted back into range by adding MAX.
        if (newSeed <= 0) newSeed += MAX
        if (newSeed == -1) newSeed = MAX - 1
        seed = newSeed.toLong()
        return newSeed
    }

    /**
     * Pick a random item of the given list
     *
     * @return the picked item
     */
    fun <T> pickNext(from: Array<T>) = from[next(from.size)]

    /**
     * Pick a random item of the given list
     *
     * @return the picked item
     */
    fun <T> pickNext(from: List<T>) = from[next(from.size)]

    /**
     * Generates pseudo random easy with a range limit
     * @param range the integer limit of maximum calculated value
     * @return value between 0 and range - 1
     */
    fun next(@androidx.annotation.IntRange(from = 1) range: Int): Int {
        // Gives 0 until range. A range of 0 throws ArithmeticException.
        return next().rem(range)
    }

    fun next(range: IntRange): Int {
        // IntRange.last is inclusive, matching the from/to overload.
        return next(range.first, range.last)
    }

    /**
     * Generates pseudo random easy with a range limit
     * @param from the integer of the minimum calculated value, 0 by default
     * @param to the integer of the maximum calculated value
     * @return value between the range of <from> and <to>
     */
    fun next(from: Int = 0, @androidx.annotation.IntRange(from = 1) to: Int): Int {
        // Both ends are inclusive: from 2 to 5 gives range 4 and values 2..5.
        return (to - from + 1).let {
            next(it) + from
        }
    }

    /**
     * Generates pseudo "random" boolean easy
     * @return the next boolean
     */
    fun nextBool() = (next() % 2 == 0)

    /**
     * Generates pseudo "random" float easy
     * @return the next float
     */
    fun nextFloat() = next().div(MAX.toFloat())

    companion object {
        const val SEED_DIVIDER = 127773
        const val SEED_LOW_MULTIPLY = 16807
        const val SEED_HIGH_MULTIPLY = 2836
        const val MAX = 0x7fffffff
    }
}
