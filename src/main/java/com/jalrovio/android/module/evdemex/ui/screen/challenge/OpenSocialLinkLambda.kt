/*
 * Wraps one social network link as a no-argument function that, when called, asks the system to
 * view the link's URL.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalrovio.android.module.evdemex.data.SocialNetworkLink

/*
 * open social network link
 */
class OpenSocialLinkLambda(private val context: Context, private val link: SocialNetworkLink) :
    () -> Unit {

    override fun invoke() {
        // Any app that can handle the view intent for this URL may open it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)))
    }
}
