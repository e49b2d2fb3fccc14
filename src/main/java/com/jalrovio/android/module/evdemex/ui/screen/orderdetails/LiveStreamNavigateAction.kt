/*
 * Builds a () -> Unit that navigates to the live-stream route for the event's id, which is read on
 * each invocation rather than at construction.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

internal class LiveStreamNavigateAction(
    private val navigator: Navigator,
    private val event: LiveStreamEvent,
) : () -> Unit {
    override fun invoke() = navigator.navigate(EvdeMexRoute.LiveStream(event.id))
}
