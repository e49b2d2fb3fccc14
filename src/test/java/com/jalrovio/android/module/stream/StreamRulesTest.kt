/*
 * Checks standalone stream rules. These are: parsing a content id into a venue and a mix index,
 * reading the bundled waveform file as a flow of frames, and filtering events by their active
 * periods with the upcoming and past flags. The events test seeds extra events into the fake
 * server before signing in. It builds its environment locally, so it closes it in finally.
 */
package com.jalrovio.android.module.stream

import com.google.gson.JsonParser
import com.jalrovio.android.module.stream.ui.extension.convertToVenueIdAndMixIndex
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.PrerecordedWaveFormGenerator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.test.core.app.ApplicationProvider

@RunWith(RobolectricTestRunner::class)
class StreamRulesTest {

    @Test
    fun contentIdNamesTheVenueAndTheMix() {
        // The text after "@" is the mix index. Without "@" the index is 0, and a non-numeric
        // suffix also falls back to 0 with the venue kept.
        assertEquals("venue-1" to 2, "venue-1@2".convertToVenueIdAndMixIndex())
        assertEquals("venue-1" to 0, "venue-1".convertToVenueIdAndMixIndex())
        assertEquals("venue-1" to 0, "venue-1@x".convertToVenueIdAndMixIndex())
    }

    @Test
    fun waveformFileGivesOneFramePerLineInTurn() {
        val frames = runBlocking {
            // take(2) ends the collection after two frames, so the test finishes however long the
            // flow would run.
            PrerecordedWaveFormGenerator(ApplicationProvider.getApplicationContext()).waveFormFlow().take(2).toList()
        }
        // The first frame is the file's first line, 16 values.
        assertEquals(listOf<Byte>(0, 19, 37, 50, 58, 59, 54, 43, 27, 8, 11, 30, 45, 55, 59, 57), frames[0])
        // The second frame starts with the next line's first value, showing that frames advance
        // line by line.
        assertEquals(19.toByte(), frames[1][0])
    }

    @Test
    fun eventsAreListedWhileActiveAndSplitIntoUpcomingAndPast() {
        val env = StreamTestEnvironment()
        try {
            // Three events are added before signIn, next to the seeded "Season opener". The first
            // is ONGOING with an end time already passed, the second is an INTERVAL whose end date
            // has passed, and the third is an INTERVAL with no end date.
            env.server.state.update("Event") { events ->
                events += JsonParser.parseString("""{"_id":"6750a0000000000000000101","title":"Past final","startTime":"2026-02-01T00:00:00Z",
                    "endTime":"2026-03-01T00:00:00Z","activeTimePeriods":[{"type":"ONGOING","startDate":"2026-01-01T00:00:00Z"}]}""").asJsonObject
                events += JsonParser.parseString("""{"_id":"6750a0000000000000000102","title":"Ended window","startTime":"2026-02-01T00:00:00Z",
                    "activeTimePeriods":[{"type":"INTERVAL","startDate":"2026-01-01T00:00:00Z","endDate":"2026-02-01T00:00:00Z"}]}""").asJsonObject
                events += JsonParser.parseString("""{"_id":"6750a0000000000000000103","title":"No end date","startTime":"2026-02-01T00:00:00Z",
                    "activeTimePeriods":[{"type":"INTERVAL","startDate":"2026-01-01T00:00:00Z"}]}""").asJsonObject
            }
            env.signIn()
            // Returns the titles of the first non-empty events emission for the given pair of
            // flags.
            val titles = { includeUpcoming: Boolean, includePast: Boolean ->
                env.firstOf(env.repository.events(includeUpcoming = includeUpcoming, includePast = includePast)) { it.isNotEmpty() }.map { it.title }
            }
            // "Ended window" and "No end date" appear in none of the three results. "Past final"
            // counts as past and "Season opener" as upcoming.
            assertEquals(listOf("Past final", "Season opener"), titles(true, true))
            assertEquals(listOf("Season opener"), titles(true, false))
            assertEquals(listOf("Past final"), titles(false, true))
        } finally {
            env.close()
        }
    }
}
