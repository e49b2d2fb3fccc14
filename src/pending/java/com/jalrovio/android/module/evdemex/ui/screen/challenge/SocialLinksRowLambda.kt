/*
 * Adds one lazy list item per social network link, building each item's content type and content
 * from the same list.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import com.jalrovio.android.module.evdemex.data.SocialNetworkLink

/*
 * social network links row
 */
class SocialLinksRowLambda(private val links: List<SocialNetworkLink>, private val context: Context) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // With a null key, Compose identifies each item by its position.
        scope.items(
            count = links.size,
            key = null,
            contentType = SocialLinksKeyLambda(links),
            itemContent = SocialLinksItemLambda(links, context)
        )
    }
}
