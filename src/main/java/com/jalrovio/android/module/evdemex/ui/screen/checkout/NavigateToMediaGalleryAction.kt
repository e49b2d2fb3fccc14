/*
 * Callback that navigates to the Details route with the media gallery as its navigation target.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView

class NavigateToMediaGalleryAction(
    private val navigator: Lazy<Navigator>
) : () -> Unit {
    /**
     * The navigator is read from the Lazy here, on each click, not when the action is built.
     */
    override fun invoke() {
        navigator.value.navigate(
            EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.MEDIA_GALLERY)
        )
    }
}
