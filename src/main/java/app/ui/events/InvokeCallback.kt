/*
 * Wraps a no-argument action in a function object that runs the action on every call.
 */
package app.ui.events

class InvokeCallback(
    val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
