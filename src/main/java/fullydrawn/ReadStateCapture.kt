/*
 * Runs the wrapped predicate when invoked and keeps its latest result in flag.
 */
package fullydrawn

class ReadStateCapture(
    val function: Function0<Boolean>
) : Function0<Unit> {
    var flag: Boolean = false

    override fun invoke() {
        flag = function()
    }
}
