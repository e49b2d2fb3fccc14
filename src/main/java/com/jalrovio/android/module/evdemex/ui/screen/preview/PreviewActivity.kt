/*
 * Hosts a Compose screen: on creation, the activity applies TSXETheme and renders the content that
 * PreviewContent builds from the activity itself.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.ExperimentalAnimationApi
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import org.koin.android.ext.android.inject

class PreviewActivity : ComponentActivity() {
    companion object Result {
        /**
         * Kept in the companion, so every instance shares one value that outlives any single
         * activity. It starts as null.
         */
        var route: Route? = null
    }

    /**
     * Koin resolves this lazily with KOIN_QUALIFIER on first access, so a missing binding fails
     * then rather than at construction.
     */
    val navigator: EvdeMexNavigator by inject(KOIN_QUALIFIER)

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TSXETheme {
                // PreviewContent receives this activity, and the value it returns is invoked as
                // the composable content.
                PreviewContent(this)()
            }
        }
    }
}
