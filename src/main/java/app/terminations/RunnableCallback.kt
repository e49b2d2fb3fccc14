/*
 * Runnable that calls the stored function and discards whatever it returns.
 */
package app.terminations

class RunnableCallback(
    val function: () -> Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        function.invoke()
    }
}
