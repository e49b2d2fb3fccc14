package app.coroutines.support

import java.io.PrintWriter
import java.io.StringWriter
import kotlin.SinceKotlin
import kotlin.internal.HidesMembers
import kotlin.internal.PlatformImplementationsKt

/**
 * Adds the specified exception to the list of exceptions that were
 * suppressed to deliver this exception.
 */
@SinceKotlin("1.1")
@HidesMembers
fun Throwable.addSuppressed(exception: Throwable) {
    // Self-suppression is skipped because Java's addSuppressed rejects it with
    // IllegalArgumentException.
    if (this !== exception) {
        PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(this, exception)
    }
}

/**
 * Provides the array containing the stack trace of this exception.
 */
val Throwable.stackTrace: Array<StackTraceElement>
    get() = stackTrace!!
/**
 * Returns the list of exceptions that were suppressed to deliver this exception.
 */
@SinceKotlin("1.4")
val Throwable.suppressedExceptions: List<Throwable>
    get() = PlatformImplementationsKt.IMPLEMENTATIONS.getSuppressed(this)

/**
 * Returns the output of [Throwable.printStackTrace] for this throwable as a string.
 */
@SinceKotlin("1.4")
fun Throwable.stackTraceToString(): String {
    val stringWriter = StringWriter()
    val printWriter = PrintWriter(stringWriter)
    // Writes the full trace, with causes and suppressed sections, into memory instead of standard
    // error.
    printStackTrace(printWriter)
    // Flush so any buffered text reaches the StringWriter before it is read.
    printWriter.flush()
    return stringWriter.toString()
}
