/*
 * Always returns false for any argument, ignoring the value passed.
 */
package app.nullability

object NullabilityFalseLambda : Function1<Any, Boolean> {
    override fun invoke(it: Any): Boolean {
        return false
    }
}
