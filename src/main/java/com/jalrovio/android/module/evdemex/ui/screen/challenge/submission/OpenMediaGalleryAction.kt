/*
 * Opens the Details route targeted at the media gallery; the navigator comes from its Lazy only at
 * invocation, so building the action never creates one.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView

private class OpenMediaGalleryAction(private val navigator: Lazy<Navigator>) : () -> Unit {
    override fun invoke() {
        navigator.value.navigate(EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.MEDIA_GALLERY))
    }
}
