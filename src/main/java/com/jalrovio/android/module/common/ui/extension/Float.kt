package com.jalrovio.android.module.common.ui.extension

/**
 * Divides the receiving Float with a given Float. If the given Float is `0`, returns `1`.
 *
 * @param divisor the second operand of the division operation
 * @return the quotient, or `1` if [divisor] is `0`
 */
fun Float.divideByOrOne(divisor: Float): Float {
    // -0f == 0f is true, so both zeros give 1. For example, 6f by 4f gives 1.5f, and 6f by 0f
    // gives 1f.
    return if (divisor == 0f) 1f else this.div(divisor)
}

/**
 * Divides the receiving Float with a given Int. If the given Int is `0`, returns `1`.
 *
 * @param divisor the second operand of the division operation
 * @return the quotient, or `1` if [divisor] is `0`
 */
fun Float.divideByOrOne(divisor: Int): Float {
    // The division is done in Float, so 6f by 4 gives 1.5f, not 1.
    return if (divisor == 0) 1f else this.div(divisor)
}
