/*
 * Formats the current date by the pattern a regex match captured, in SaveSettings.locale.
 */
package ly.img.android.pesdk.backend.model.state

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.text.MatchResult

object DateFormatReplacer : Function1<MatchResult, String> {
    /**
     * Without a capture group, the match becomes an empty string.
     */
    override fun invoke(matchResult: MatchResult) = if (matchResult.groupValues.size > 1) {
        SimpleDateFormat(matchResult.groupValues[1], SaveSettings.locale).format(Date())
    } else {
        ""
    }
}
