package com.jalrovio.android.module.evdemex.ui.utils

import android.content.res.Resources
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.evdemex.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

object Formatting {

    /**
     * Each formatter here returns an empty string for null input.
     */
    fun formatAirDate(time: Date?): String =
        time?.let { SimpleDateFormat("MM/dd/yy").format(it) } ?: ""

    fun formatAirTime(time: Date?): String =
        time?.let { SimpleDateFormat("h:mm aa").format(it) } ?: ""

    fun formatAirDate(time: OffsetDateTime?): String =
        time?.format(
            DateTimeFormatter.ofPattern("MM/dd/yy")
        ) ?: ""

    fun formatAirTime(time: OffsetDateTime?): String =
        time?.format(
            DateTimeFormatter.ofPattern("h:mm a")
        ) ?: ""

    fun formatAirDate(time: LocalDateTime?): String =
        time?.format(
            DateTimeFormatter.ofPattern("MM/dd/yy")
        ) ?: ""

    fun formatAirTime(time: LocalDateTime?): String =
        time?.format(
            DateTimeFormatter.ofPattern("h:mm a")
        ) ?: ""

    fun formatAirDateTimeLong(dateTime: OffsetDateTime?, clock: Clock, resources: Resources): String {
        if (dateTime == null) return ""

        // Convert to Eastern
        val date = dateTime.withOffsetSameInstant(
            ZoneId.of("America/New_York").rules.getOffset(Instant.now())
        ).toLocalDate()

        // Today in the Eastern timezone
        val today = clock.systemOffsetDateTime.withOffsetSameInstant(
                ZoneId.of("America/New_York").rules.getOffset(Instant.now())
            ).toLocalDate()
        // Today and tomorrow are judged by the Eastern calendar date, so a late-evening time in
        // another offset can get the next Eastern day's label.
        val dateLabel = when {
            today == date -> resources.getString(R.string.evdemex_time_format_today)
            today.plusDays(1) == date -> resources.getString(R.string.evdemex_time_format_tomorrow)
            else -> date.format(DateTimeFormatter.ofPattern("EEE MMM dd"))
        }
        // The time label keeps dateTime's own offset, not the Eastern one used for the day label.
        val timeLabel = dateTime.format(DateTimeFormatter.ofPattern("h:mm a"))

        return resources.getString(
            R.string.evdemex_package_order_feature_date_time_format,
            dateLabel,
            timeLabel,
        )
    }

    /**
     * Twelve-hour time with no AM/PM marker, so 9:30 and 21:30 both give "9:30".
     */
    fun formatAirTimeSimple(time: LocalDateTime?): String =
        time?.format(
            DateTimeFormatter.ofPattern("h:mm")
        ) ?: ""

    /**
     * currencyValue is in cents, and null formats as zero. 123456 gives "$1,234.56", or "$1,235"
     * without decimal places, where DecimalFormat rounds half-even, so 250 gives "$2".
     */
    fun formatCurrency(currencyValue: Int?, showDecimalPlaces: Boolean = true) =
        if (showDecimalPlaces)
            DecimalFormat("$#,##0.00").format((currencyValue ?: 0) / 100.0f) else
            DecimalFormat("$#,##0").format((currencyValue ?: 0) / 100.0f)

}
