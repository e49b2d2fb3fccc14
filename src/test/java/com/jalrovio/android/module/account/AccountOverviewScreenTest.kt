/*
 * Renders the account overview and email-confirmation screens directly, without a NavHost, and
 * checks what they show and what they hand back to the app. The overview test signs in through the
 * environment first. It then follows its clicks to the recording navigator, to the activity intent
 * that gets started, and to the recording delegate. The confirmation test depends on Robolectric
 * refusing activities that no component resolves.
 */
package com.jalrovio.android.module.account

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.account.ui.screen.emailconfirmation.EmailConfirmationScreenView
import com.jalrovio.android.module.account.ui.screen.overview.OverviewScreenView
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountOverviewScreenTest {
    private val env = AccountTestEnvironment()

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @After
    fun tearDown() = env.close()

    @Test
    fun overviewShowsTheProfileRowSupportVersionAndSignsOutAfterConfirmation() {
        // Signing in first gives the overview a signed-in user, so the sign-out at the end of the
        // test has a session to end.
        env.signIn("ann@example.com")
        compose.setContent { TSXETheme { OverviewScreenView(alreadySignedIn = true) } }

        compose.onNodeWithText("You are already signed in.").assertExists()
        // The version text comes from the recording delegate's appVersion.
        compose.onNodeWithText("Version 1.22.0").assertExists()
        compose.onNodeWithText("Profile").performClick()
        assertEquals(listOf(AccountRoute.MyAccount), env.navigator.routes)
        compose.onNodeWithText("Support").performClick()
        // nextStartedActivity reads the intent that the Support row started, without actually
        // launching anything.
        assertEquals(Uri.parse("https://support.vendor.example/"), shadowOf(compose.activity).nextStartedActivity.data)

        compose.onNodeWithText("Sign out").performClick()
        compose.onNodeWithText("Are you sure you want to sign out?").assertExists()
        compose.onNodeWithTag("Confirm").performClick()
        // Sign-out finishes asynchronously, so the main looper is pumped until the delegate
        // records signOutComplete. Only then is the module's signed-in state checked.
        env.waitFor("signed out") { "signOutComplete" in env.delegate.calls }
        assertFalse(env.module.isUserSignedIn())
    }

    @Test
    fun emailConfirmationShowsADialogWithoutAnEmailAppAndResendsTheLink() {
        // With checkActivities on, starting an intent that no activity resolves throws. Opening
        // the email app therefore fails, and the screen shows its no-app dialog.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).checkActivities(true)
        compose.setContent { TSXETheme { EmailConfirmationScreenView(emailAddress = "ann@example.com") } }

        compose.onNodeWithText("Open email app").performClick()
        compose.onNodeWithText("No email app was found on this device.").assertExists()
        compose.onNodeWithTag("send again").performClick()
        // waitUntil polls for up to 15 s for the resend confirmation. After that, the server must
        // hold exactly one sent link.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Email sent again.").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, env.server.signIn.sentLinks.size)
    }
}
