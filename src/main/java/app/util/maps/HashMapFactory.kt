/*
 * Produces a new, empty HashMap on every call, typed as Any.
 */
package app.util.maps

/**
 * see [hashMapOf]
 */
object HashMapFactory : () -> Any {
    override fun invoke(): Any = hashMapOf<Any, Any>()
}
