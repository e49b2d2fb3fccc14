package com.jalrovio.android.module.common.ui

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalrovio.android.module.common.ui.component.ErrorToastView
import com.jalrovio.android.module.common.ui.theme.TSXETheme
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
        rule.onNodeWithText("Something went wrong. Please try again.").assertIsDisplayed().performClick()
        rule.onNodeWithText("Something went wrong. Please try again.").assertDoesNotExist()
        assertEquals(1, taps)
    }
}
