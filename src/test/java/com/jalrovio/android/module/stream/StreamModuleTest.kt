/*
 * Checks the stream module against the seeded server data, after a sign-in in setUp. It covers the
 * current schedule item, the listener count and the events, and which home tile content types the
 * tile producer renders. It also covers feedback posting with email validation, and reactions tied
 * to the current schedule item. Presenters are observed forever so their LiveData state stays
 * active. Actions are handled asynchronously, so env.waitFor polls lastState. What the server
 * received is read back from env.server.state.
 */
package com.jalrovio.android.module.stream

import androidx.lifecycle.Observer
import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.stream.ui.screen.feedback.FeedbackAction
import com.jalrovio.android.module.stream.ui.screen.feedback.FeedbackPresenter
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenAction
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StreamModuleTest {
    private lateinit var env: StreamTestEnvironment

    @Before
    fun setUp() {
        env = StreamTestEnvironment()
        env.signIn()
    }

    @After
    fun tearDown() = env.close()

    @Test
    fun scheduleEventsAndTilesComeFromTheStreamRealm() {
        // firstOf waits for the first emission that matches the predicate, so early null items are
        // skipped.
        val item = env.firstOf(env.module.currentScheduleItem()) { it != null }!!
        // The content id joins the venue and the mix index with "@", as parsed in StreamRulesTest.
        assertEquals("venue-1@0", item.content.contentId)
        assertEquals("Live audio", item.content.subtitle)
        assertEquals(42L, env.firstOf(env.repository.activeListeners()))
        val events = env.firstOf(env.repository.events()) { it.isNotEmpty() }
        assertEquals(listOf("Season opener"), events.map { it.title })
        assertEquals("1 Arena Way", events.single().eventInfoList.single().address)

        val producer = env.module.homeScreenTileProducer()
        // AUDIO_PLAYER and EVENT tiles produce a tile. An unrecognised content type yields null.
        assertNotNull(producer.homeScreenTile(HomeScreenTile(id = "t1", contentType = "AUDIO_PLAYER", contentId = "venue-1@0")))
        assertNotNull(producer.homeScreenTile(HomeScreenTile(id = "t2", contentType = "EVENT", contentId = events.single().id)))
        assertNull(producer.homeScreenTile(HomeScreenTile(id = "t3", contentType = "EVDEMEX", contentId = "prod-birthday")))
    }

    @Test
    fun feedbackIsPostedToTheServerAndNeedsAValidEmail() {
        val presenter = env.presenter<FeedbackPresenter>(KOIN_QUALIFIER(StreamQualifiers.FEEDBACK))
        // LiveData delivers updates only while it has an active observer. This empty observer
        // keeps the state flowing for lastState.
        presenter.state.observeForever(Observer { })
        presenter.trigger(FeedbackAction.EmailAddressUpdated("not-an-email"))
        presenter.trigger(FeedbackAction.CommentUpdated("Great sound"))
        env.waitFor("comment") { presenter.lastState.comment == "Great sound" }
        // The comment is set, but the invalid email still keeps the call to action disabled.
        assertFalse(presenter.lastState.ctaEnabled)

        presenter.trigger(FeedbackAction.EmailAddressUpdated("fan@example.com"))
        env.waitFor("valid form") { presenter.lastState.ctaEnabled }
        presenter.trigger(FeedbackAction.Submit)
        env.waitFor("submission") { presenter.lastState.complete }
        // single() also checks that exactly one Feedback object was posted.
        val sent = env.server.state.objects("Feedback").single()
        assertEquals("Great sound", sent["comment"].asString)
    }

    @Test
    fun reactionIsPostedForTheCurrentScheduleItem() {
        val presenter = env.presenter<MediaPlayerScreenPresenter>()
        presenter.state.observeForever(Observer { })
        env.waitFor("schedule item") { presenter.lastState.scheduleItem != null }
        presenter.trigger(MediaPlayerScreenAction.ReactionSelected("🔥"))
        env.waitFor("reaction on the server") { env.server.state.objects("Reaction").isNotEmpty() }
        val reaction = env.server.state.objects("Reaction").single()
        // The reaction carries the id of the schedule item the presenter showed.
        assertEquals(presenter.lastState.scheduleItem!!.id, reaction["scheduleId"].asString)
    }
}
