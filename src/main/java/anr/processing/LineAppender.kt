/*
 * Appends each received line plus a newline to builder.
 */
package anr.processing

internal class LineAppender(val builder: StringBuilder) : (String) -> Unit {

    override fun invoke(line: String) {
        builder.appendLine(line)
    }

}
