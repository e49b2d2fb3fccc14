/*
 * Keeps stack frames whose class name lacks "IBGDiagnostics"; matching frames return false.
 */
package app.trace

internal object NonDiagnosticFilter : (StackTraceElement) -> Boolean {
    override fun invoke(element: StackTraceElement): Boolean =
        !element.className.contains("IBGDiagnostics")
}
