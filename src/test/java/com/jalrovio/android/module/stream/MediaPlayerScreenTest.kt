/*
 * Renders the media player screen under the app theme in a signed-in test environment. It checks
 * that the scheduled mix shows with its subtitle and controls, and that sending feedback from the
 * sheet closes the sheet and shows a confirmation. The Compose clock is stepped by hand. Each wait
 * loop advances it in 100 ms steps, with short real sleeps, until the text appears or 15 seconds
 * of wall time pass. One environment is built per test instance and closed after each test.
 */
package com.jalrovio.android.module.stream

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenView
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MediaPlayerScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private val env = StreamTestEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun playerShowsTheScheduledMixWithItsControls() {
        env.signIn()
        // With auto-advance off, nothing recomposes or animates by itself. The loop below must
        // move the clock, and its real sleep gives background loading time to finish between
        // steps.
        rule.mainClock.autoAdvance = false
        rule.setContent { TSXETheme { MediaPlayerScreenView() } }
        val end = System.currentTimeMillis() + 15_000
        // runCatching turns the failed assertion into the loop condition. If the title appears
        // after 1.2 s of virtual time, the loop runs about 12 times.
        while (runCatching { rule.onNodeWithText("Stadium mix").assertExists() }.isFailure) {
            check(System.currentTimeMillis() < end) { "mix title not shown" }
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
        rule.onNodeWithText("Live audio").assertExists()
        rule.onNodeWithText("Play").assertExists()
        rule.onNodeWithText("Send feedback").assertExists()
    }

    /**
     * This uses the same polling as the first test, but over the unmerged tree, so text held
     * inside merged semantics nodes is found too. It fails through check once 15 s of wall time
     * pass.
     */
    private fun awaitText(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (runCatching { rule.onNodeWithText(text, useUnmergedTree = true).assertExists() }.isFailure) {
            check(System.currentTimeMillis() < end) { "$text not shown" }
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    /**
     * The qualifier gives the test a screen 1000dp tall.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun sentFeedbackClosesTheSheetAndShowsTheConfirmation() {
        env.signIn()
        rule.mainClock.autoAdvance = false
        rule.setContent { TSXETheme { MediaPlayerScreenView() } }
        awaitText("Stadium mix")
        rule.onNodeWithTag("Send Feedback").performClick()
        awaitText("Tell us about your listening experience.")
        // the fields' own text action (the sheet's fields take no focus here)
        rule.onNodeWithTag("Email Address").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("fan@example.com")) }
        rule.onNodeWithTag("Comment").performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("Great sound")) }
        // Moves the clock so the entered text reaches the form's state before Send is clicked.
        rule.mainClock.advanceTimeBy(500)
        rule.onNodeWithText("Send").performClick()
        awaitText("Thanks for your feedback!")
        // The sheet's prompt must be gone, which shows that sending also closed the sheet.
        rule.onNodeWithText("Tell us about your listening experience.").assertDoesNotExist()
    }
}
