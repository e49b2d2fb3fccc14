package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

/** Action to navigate to the live stream of the given event */
class NavigateToLiveStreamAction(
    private val liveStreamEvent: LiveStreamEvent,
    private val navigator: Lazy<Navigator>
): () -> Unit {

    /**
     * The navigator is Lazy, so it is resolved on the first invocation rather than when the action
     * is created.
     */
    override fun invoke() {
        navigator.value.navigate(EvdeMexRoute.LiveStream(liveStreamEvent.id))
    }
    
}
