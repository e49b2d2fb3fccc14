/*
 * Turns air dates, times, time windows and cent amounts into display strings for the evdemex UI.
 * The Formatting object holds plain formatters that return an empty string for null input, plus a
 * currency formatter. The top-level composables build "today"/"tomorrow" labels by getting a Clock
 * from Koin with KOIN_QUALIFIER and reading string resources, so they can only be called from
 * composable code. Most relative-day checks shift the clock's current time to New York's offset,
 * and several results end with an "(ET)" suffix.
 */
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
import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.common.extensions.isSameDay
import com.jalrovio.android.module.common.extensions.plus
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotPackageDetails
import org.koin.androidx.compose.inject

object Formatting {

    /**
     * SimpleDateFormat formats in the device's default time zone and locale; a null Date gives ""
     * rather than null.
     */
    fun formatAirDate(time: Date?): String =
        time?.let { SimpleDateFormat("MM/dd/yy").format(it) } ?: ""

    fun formatAirTime(time: Date?): String =
        time?.let { SimpleDateFormat("h:mm aa").format(it) } ?: ""

    /**
     * The OffsetDateTime and LocalDateTime overloads format the value's own wall-clock fields with
     * no zone conversion, so "h:mm a" gives something like "9:05 PM".
     */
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

    /**
     * A null dateTime returns "" before the clock or the resources are read.
     */
    fun formatAirDateTimeLong(dateTime: OffsetDateTime?, clock: Clock, resources: Resources): String {
        if (dateTime == null) return ""

        // Convert to Eastern
        val date = dateTime.atZoneSameInstant(ZoneId.of("America/New_York")).toLocalDate()

        // Today in the Eastern timezone
        val today = clock.systemOffsetDateTime.withOffsetSameInstant(
                ZoneId.of("America/New_York").rules.getOffset(Instant.now())
            ).toLocalDate()
        // Both sides are New York calendar dates, so an airing at 11:30 PM Eastern counts as today
        // even where the device is already on the next day; anything beyond tomorrow becomes a
        // short weekday, month and day label.
        val dateLabel = when {
            today == date -> resources.getString(R.string.evdemex_time_format_today)
            today.plusDays(1) == date -> resources.getString(R.string.evdemex_time_format_tomorrow)
            else -> date.format(DateTimeFormatter.ofPattern("EEE MMM dd"))
        }
        // The time is formatted in dateTime's own offset, while the day label above uses the New
        // York conversion.
        val timeLabel = dateTime.format(DateTimeFormatter.ofPattern("h:mm a"))

        // The format resource receives two arguments in order: the day label, then the time label.
        return resources.getString(
            R.string.evdemex_package_order_feature_date_time_format,
            dateLabel,
            timeLabel,
        )
    }

    fun formatAirTimeSimple(time: LocalDateTime?): String =
        time?.format(
            DateTimeFormatter.ofPattern("h:mm")
        ) ?: ""

    /**
     * The input is in cents and null counts as 0; 123456 gives "$1,234.56", or "$1,235" without
     * decimals because DecimalFormat rounds half-even by default.
     */
    fun formatCurrency(currencyValue: Int?, showDecimalPlaces: Boolean = true) =
        if (showDecimalPlaces)
            DecimalFormat("$#,##0.00").format((currencyValue ?: 0) / 100.0) else
            DecimalFormat("$#,##0").format((currencyValue ?: 0) / 100.0)

}


@SuppressLint("SimpleDateFormat")
@Composable
fun formatAirDateLong(date: Date?): String? {
    // Unlike the Formatting overloads, a null input here returns null, not an empty string.
    date ?: return null

    // The Clock is looked up from Koin with the module's qualifier; the comparisons below use
    // clock.date and the isSameDay and plus extensions.
    val clock: Clock by inject(qualifier = KOIN_QUALIFIER)
    return when {
        date.isSameDay(clock.date) -> stringResource(R.string.evdemex_time_format_today)
        date.isSameDay(clock.date.plus(1)) -> stringResource(R.string.evdemex_time_format_tomorrow)
        else -> SimpleDateFormat("EEE MMM dd").format(date)
    }
}

@SuppressLint("SimpleDateFormat")
@Composable
fun formatAirDateLong(time: OffsetDateTime?): String? {
    time ?: return null

    val clock: Clock by inject(qualifier = KOIN_QUALIFIER)
    // Both dates are moved to New York time before comparing, so "today" follows Eastern time
    // rather than the device zone.
    val airDate = time.atZoneSameInstant(ZoneId.of("America/New_York")).toLocalDate()
    val currentDate =
        clock.systemOffsetDateTime.withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(Instant.now()))
            .toLocalDate()

    return when {
        currentDate == airDate -> stringResource(R.string.evdemex_time_format_today)
        currentDate.plusDays(1) == airDate -> stringResource(R.string.evdemex_time_format_tomorrow)
        else -> airDate.format(DateTimeFormatter.ofPattern("EEE MMM dd"))
    }
}

/**
 * This overload has no zone to convert, so the date of time is compared directly with the current
 * New York date.
 */
@SuppressLint("SimpleDateFormat")
@Composable
fun formatAirDateLong(time: LocalDateTime?): String? {
    time ?: return null

    val clock: Clock by inject(qualifier = KOIN_QUALIFIER)
    val currentDate =
        clock.systemOffsetDateTime.withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(Instant.now()))

    return when {
        currentDate.toLocalDate() == time.toLocalDate() -> stringResource(R.string.evdemex_time_format_today)
        // For tomorrow, this overload appends month and day to the label, while the OffsetDateTime
        // overload returns the bare label.
        currentDate.plusDays(1).toLocalDate() == time.toLocalDate() -> stringResource(R.string.evdemex_time_format_tomorrow) + " " + time.format(
            DateTimeFormatter.ofPattern("MMM dd")
        )
        else -> time.format(DateTimeFormatter.ofPattern("EEE MMM dd"))
    }
}

@SuppressLint("SimpleDateFormat")
@Composable
fun formatAirDateWindowLong(startTime: LocalDateTime?, endTime: LocalDateTime?): String {
    val clock: Clock by inject(qualifier = KOIN_QUALIFIER)
    val currentDate =
        clock.systemOffsetDateTime.withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(Instant.now()))

    val timeFrameText = when {
        // A null startTime leaves an empty prefix, so the result still starts with ", ".
        startTime == null -> ""
        currentDate.toLocalDate() == startTime.toLocalDate() -> stringResource(R.string.evdemex_time_format_today)
        currentDate.plusDays(1).toLocalDate() == startTime.toLocalDate() -> stringResource(R.string.evdemex_time_format_tomorrow) + " " + startTime.format(
            DateTimeFormatter.ofPattern("MMM dd")
        )
        else -> startTime.format(DateTimeFormatter.ofPattern("EEE MMM dd"))
    }

    val startHour = startTime?.format(DateTimeFormatter.ofPattern("HH"))?.toInt()
    val endHour = endTime?.format(DateTimeFormatter.ofPattern("HH"))?.toInt()
    // A window that crosses the AM/PM boundary (11 to 12, or 23 to 0) keeps the meridiem on the
    // start, as in "11:00 AM - 12:00 PM"; otherwise the start drops it, as in "2:00 - 3:00 PM".
    val isNoon = (startHour == 11 && endHour == 12) || (startHour == 23 && endHour == 0)

    // A null endTime leaves its slot empty, because formatAirTime returns "" for null.
    return "$timeFrameText, ${
        if (isNoon) {
            Formatting.formatAirTime(startTime)
        } else {
            Formatting.formatAirTimeSimple(startTime)
        }
    } - ${Formatting.formatAirTime(endTime)} (ET)"
}

/**
 * ZoneId.of throws for an unknown zone id; the instant is kept and only the offset changes.
 */
fun OffsetDateTime.toOffsetDateTimeAt(zoneId: String): OffsetDateTime =
    atZoneSameInstant(ZoneId.of(zoneId)).toOffsetDateTime()

@SuppressLint("SimpleDateFormat")
fun TimeSlotPackageDetails.toPackageTimeSlotString(): String {
    // Null airTimes gives ""; an empty list throws on times[0], because only the first and last
    // entries are read.
    return airTimes?.let { times ->
        val firstTime = times[0].estimatedAirTime
        val lastTime = times[times.size - 1].estimatedAirTime
        // The range shows hours only, as in "9 PM - 11 PM (ET)".
        val formatter = DateTimeFormatter.ofPattern("h a")
        "${firstTime.format(formatter)} - ${
            if (firstTime.toLocalDate() != lastTime.toLocalDate()) {
                lastTime.format(formatter)
            } else {
                lastTime.format(DateTimeFormatter.ofPattern("h a"))
            }
        } (ET)"
    } ?: ""
}

@SuppressLint("SimpleDateFormat")
fun TimeSlot.toTimeSlotString(): String {
    // The start omits the meridiem and the end carries it, as in "2:00 - 2:30 PM (ET)"; both are
    // formatted in whatever offset the slot holds.
    return "${startTime.format(DateTimeFormatter.ofPattern("h:mm"))} - ${
        endTime.format(
            DateTimeFormatter.ofPattern("h:mm a")
        )
    } (ET)"
}

@SuppressLint("SimpleDateFormat")
fun OffsetDateTime.toTimeSlotStringByMinute(): String {
    // The instant is converted to New York before formatting, so the printed time matches the
    // "(ET)" suffix; 18:30Z during daylight time (UTC-4) prints "2:30 PM (ET)".
    return "${atZoneSameInstant(ZoneId.of("America/New_York")).format(DateTimeFormatter.ofPattern("h:mm a"))} (ET)"
}
