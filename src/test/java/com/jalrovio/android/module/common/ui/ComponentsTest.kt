/*
 * Checks shared Compose pieces under Robolectric: the error toast, HTML turned into an
 * AnnotatedString with styling and link annotations, and string resources formatted with
 * arguments. Values built during composition are captured into outer variables. They are read only
 * after waitForIdle or runOnIdle, so the assertions see the settled composition.
 */
package com.jalrovio.android.module.common.ui

import androidx.activity.ComponentActivity
import com.jalrovio.android.app.R
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalrovio.android.module.common.ui.component.ErrorToastView
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {

    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun errorToastShowsTheGenericMessageAndHidesOnTap() {
        var taps = 0
        rule.setContent { TSXETheme { ErrorToastView(visible = true, onClick = { taps++ }) } }
        // visible stays true, yet after one tap onClick has run once and the message has left the
        // tree.
        rule.onNodeWithText("Something went wrong. Please try again.").assertIsDisplayed().performClick()
        rule.onNodeWithText("Something went wrong. Please try again.").assertDoesNotExist()
        assertEquals(1, taps)
    }

    @Test
    fun htmlBecomesStyledTextWithItsLinkTagged() {
        lateinit var text: AnnotatedString
        // The expected text drops the outer spaces. From the assertions below, Red colours the
        // link and Blue colours the bold run.
        rule.setContent { text = annotatedStringFromHtml(" <b>Doors</b> open, <a href=\"https://x.test\">map</a> ", Color.Red, Color.Blue) }
        rule.waitForIdle()
        assertEquals("Doors open, map", text.text)
        // Characters 12 to 15 are the word map, and its URL annotation carries the href.
        assertEquals(listOf("https://x.test"), text.getStringAnnotations("URL", 12, 15).map { it.item })
        // Doors occupies characters 0 to 5 of the trimmed text.
        assertEquals(true, text.spanStyles.any { it.start == 0 && it.end == 5 && it.item.fontWeight == FontWeight.Bold && it.item.color == Color.Blue })
        assertEquals(true, text.spanStyles.any { it.start == 12 && it.item.color == Color.Red })
    }

    @Test
    fun aNewLinkColourRestylesTheSameHtml() {
        // This is Compose state, so changing it recomposes and rebuilds the text.
        var linkColor by mutableStateOf(Color.Red)
        lateinit var text: AnnotatedString
        rule.setContent { text = annotatedStringFromHtml("<a href=\"https://x.test\">map</a>", linkColor) }
        // The colour is changed only after the first composition has settled, so the assertion
        // shows the same HTML restyled.
        rule.runOnIdle { linkColor = Color.Green }
        rule.waitForIdle()
        assertEquals(true, text.spanStyles.any { it.item.color == Color.Green })
    }

    @Test
    fun plainTextFormatArgumentsShowAsGivenAndNumbersAsBefore() {
        lateinit var texts: List<String>
        rule.setContent {
            // The first resource's arguments contain a < character and must show literally. The
            // second resource takes numbers.
            texts = listOf(
                annotatedStringResource(R.string.evdemex_themed_sold_out_alert_message, null, "I <3 NY", "Best move").text,
                annotatedStringResource(R.string.evdemex_gallery_multi_photo_select_count, null, 2, 5).text
            )
        }
        rule.waitForIdle()
        // The numbers format as they would in an ordinary string resource: 2 and 5 give 2 of 5
        // photos.
        assertEquals(listOf("I <3 NY is sold out. Try Best move.", "2 of 5 photos"), texts)
    }
}
