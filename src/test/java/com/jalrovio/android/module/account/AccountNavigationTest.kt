/*
 * Checks that the account module's navigation graphs deliver route arguments to their screens,
 * inside a real NavHost under Robolectric. Each test composes a NavHost with the graphs registered
 * under fixed route names and captures the NavHostController during composition. It navigates only
 * afterwards, inside runOnIdle, because both the controller and the graph must exist before any
 * navigate call. The shared AccountTestEnvironment builds the module and registers it in Koin, and
 * tearDown closes it after every test.
 */
package com.jalrovio.android.module.account

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.account.ui.navigation.AccountSignInRoute
import com.jalrovio.android.module.account.ui.navigation.accountGraph
import com.jalrovio.android.module.account.ui.navigation.accountSignInGraph
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountNavigationTest {
    /**
     * Built for each test instance, so every test gets its own module and its own started server.
     * Both are released in tearDown.
     */
    private val env = AccountTestEnvironment()

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @After
    fun tearDown() = env.close()

    @Test
    fun routesCarryTheirArgumentsToTheScreens() {
        // This is lateinit because the controller only exists once composition runs
        // rememberNavController. Reading it before setContent has composed would throw.
        lateinit var navController: NavHostController
        compose.setContent {
            navController = rememberNavController()
            TSXETheme {
                NavHost(navController, startDestination = "account") {
                    accountGraph("account")
                    accountSignInGraph("accountSignIn")
                }
            }
        }
        // runOnIdle waits for the first composition to settle, so navController is assigned and
        // both graphs are registered before the module is wired to the controller and asked to
        // navigate.
        compose.runOnIdle {
            env.module.setUpUI(navController)
            // The showAlreadySignedInError flag set here must surface as the overview's
            // already-signed-in message, which the next line checks.
            env.module.navigate(AccountRoute.Overview(showAlreadySignedInError = true))
        }
        compose.onNodeWithText("You are already signed in.").assertExists()

        // parameterizedPath turns the route and its email argument into the path string the
        // NavHost matches. The test expects the email to be prefilled and the failed-sign-in
        // message to be shown on this route.
        compose.runOnIdle { navController.navigate(AccountSignInRoute.SignInScreen("ann@example.com").parameterizedPath) }
        compose.onNodeWithTag("Email").assertTextContains("ann@example.com")
        compose.onNodeWithText("Sign in failed. Please try again.").assertExists()
    }

    @Test
    fun clearingThePrefilledEmailKeepsTheFieldEmpty() {
        lateinit var navController: NavHostController
        compose.setContent {
            navController = rememberNavController()
            TSXETheme {
                NavHost(navController, startDestination = "accountSignIn") {
                    accountSignInGraph("accountSignIn")
                }
            }
        }
        compose.runOnIdle { navController.navigate(AccountSignInRoute.SignInScreen("ann@example.com").parameterizedPath) }
        compose.onNodeWithTag("Email").assertTextContains("ann@example.com")
        // The node tagged Email wraps the editable field, so the clearance targets the descendant
        // that has a set-text action.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("Email"))).performTextClearance()
        compose.waitForIdle()
        // Checking for the absence of the email as a substring, after waitForIdle, catches a
        // prefill that comes back on recomposition.
        compose.onNodeWithTag("Email").assert(!hasText("ann@example.com", substring = true))
    }
}
