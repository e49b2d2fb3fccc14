/*
 * Maps any throwable to null, so no replacement is ever produced.
 */
package app.reflection

object NullThrowableMapper : Function1<Throwable, Throwable?> {
    override fun invoke(it: Throwable): Throwable? {
        return null
    }
}
