/*
 * Builds Android ValueAnimators that interpolate numeric keyframes through a DoubleEvaluator and
 * pass each frame to a callback, converted to the caller's reified numeric type. Both functions
 * create the animator, pick a converting update listener once from T, attach it, and return the
 * animator without starting it.
 */
package ly.img.android.pesdk.utils

import android.animation.ValueAnimator
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object NumberAnimator {

    /**
     * The values are spread into the animator as keyframes. onChange is noinline because the
     * listener lambda captures it and outlives this call.
     */
    inline fun <reified T : Number> of(values: Array<out Number>, noinline onChange: (T) -> Unit): ValueAnimator {
        val animator = ValueAnimator.ofObject(DoubleEvaluator(), *values)
        // T is reified, so the branch is chosen once when the animator is built and each frame
        // only casts and converts. An unsupported T throws UnsupportedOperationException before
        // any listener is attached.
        val updateListener: (ValueAnimator) -> Unit = when (T::class) {
            Short::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                // Rounds to nearest with ties upward, so 2.5 becomes 3 and -2.5 becomes -2, then
                // narrows to Short.
                onChange(value.roundToInt().toShort() as T)
            }
            Int::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange((value).roundToInt() as T)
            }
            Long::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange((value).roundToLong() as T)
            }
            Float::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange(value.toFloat() as T)
            }
            Double::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange(value as T)
            }
            Char::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange(value.roundToInt().toChar() as T)
            }
            else -> throw UnsupportedOperationException()
        }
        animator.addUpdateListener(updateListener)
        return animator
    }

    /**
     * Vararg form of the function above: it puts onChange first so that any number of keyframes
     * can follow.
     */
    inline fun <reified T : Number> of(noinline onChange: (T) -> Unit, vararg values: Number): ValueAnimator {
        val animator = ValueAnimator.ofObject(DoubleEvaluator(), *values)
        val updateListener: (ValueAnimator) -> Unit = when (T::class) {
            Short::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange(value.roundToInt().toShort() as T)
            }
            Int::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange((value).roundToInt() as T)
            }
            Long::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange((value).roundToLong() as T)
            }
            Float::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange(value.toFloat() as T)
            }
            Double::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange(value as T)
            }
            Char::class -> { it: ValueAnimator ->
                val value = it.animatedValue as Double
                onChange(value.roundToInt().toChar() as T)
            }
            else -> throw UnsupportedOperationException()
        }
        animator.addUpdateListener(updateListener)
        return animator
    }
}
