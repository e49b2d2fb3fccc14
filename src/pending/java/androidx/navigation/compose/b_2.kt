/*
 * Composes a dialog destination's content for one back stack entry, or skips the group when
 * nothing changed.
 */
package androidx.navigation.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry

/**
 * The [Composable] called when the `content` needs to be composed.
 */
class b_2(
    val b: DialogNavigator.Destination,
    val c: NavBackStackEntry
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the masked changed bits equal 2 and the composer allows skipping.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            @Suppress("UNCHECKED_CAST")
            val content = b.content as Function3<NavBackStackEntry, Composer, Int, Unit>
            // The entry, this composer and a fixed changed value of 8 are passed.
            content.invoke(c, composer, 8)
        }
    }
}
