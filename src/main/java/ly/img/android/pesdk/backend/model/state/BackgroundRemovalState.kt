package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * State representing if a current device supports the Background removal feature
 */
open class BackgroundRemovalState : ImglyState() {

    @ImglyEvents
    object Event {
        /**
         * Event that get triggered if the current device started to support background removal
         */
        const val IS_SUPPORTED = "BackgroundRemovalState.IS_SUPPORTED"

        /**
         * Event that get triggered if the current device started to not support background removal
         */
        const val IS_UNSUPPORTED = "BackgroundRemovalState.IS_UNSUPPORTED"
    }


    var state: Supported = Supported.UNKNOWN
        set(value) {
            // The field is assigned before dispatching, so listeners that read state during the
            // event already see the new value.
            field = value

            // UNKNOWN dispatches nothing. There is no equality check, so assigning YES or NO again
            // dispatches the event again.
            if (value == Supported.YES) {
                dispatchEvent(Event.IS_SUPPORTED)
            } else if (value == Supported.NO) {
                dispatchEvent(Event.IS_UNSUPPORTED)
            }
        }

    enum class Supported {
        /**
         * Default state, support of background removal is not yet known
         */
        UNKNOWN,

        /**
         * Background removal is supported
         */
        YES,

        /**
         * Background removal is unsupported
         */
        NO,
    }
}
