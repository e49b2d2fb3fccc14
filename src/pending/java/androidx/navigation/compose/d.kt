/*
 * Composes the content held by the entry's own destination.
 */
package androidx.navigation.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry

/**
 * The [Composable] called when the `content` needs to be composed.
 */
class d(
    val b: NavBackStackEntry
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Uses the same skip test as the dialog content: masked bits equal to 2 and a skipping
        // composer.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Both casts throw ClassCastException if the destination or its content has another
            // type.
            @Suppress("UNCHECKED_CAST")
            val content = (b.destination as ComposeNavigator.Destination).content as Function3<NavBackStackEntry, Composer, Int, Unit>
            content.invoke(b, composer, 8)
        }
    }
}
