package com.jalrovio.android.module.evdemex.ui.screen.details.history

/**
 * Formats a line as a bullet point that starts on a new line.
 */
object InProgressBulletFormatter : (String) -> String {
    /**
     * Output is markup, not plain text: "Paid" becomes "<br/>· Paid".
     */
    override fun invoke(input: String): String = "<br/>\u00b7 $input"
}
