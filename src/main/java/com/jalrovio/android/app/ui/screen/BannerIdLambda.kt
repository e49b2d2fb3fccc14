/*
 * Function object mapping a banner to its id, returned typed as Any.
 */
package com.jalrovio.android.app.ui.screen

import com.jalrovio.android.app.data.HomeScreenBanner

internal object BannerIdLambda : (HomeScreenBanner) -> Any {
    override operator fun invoke(banner: HomeScreenBanner) = banner.id
}
