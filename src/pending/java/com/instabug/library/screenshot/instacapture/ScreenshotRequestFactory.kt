/*
 * Builds a DefaultScreenshotRequest from the args, using the default rectangle extractor and the
 * strategy chosen by type.
 */
package com.instabug.library.screenshot.instacapture

import com.instabug.library.instacapture.ActivityHolder

object ScreenshotRequestFactory {
    @JvmStatic
    fun create(args: ScreenshotRequestArgs): ScreenshotRequest {
        val extractor = ViewRectsExtractorFactory.createExtractor()
        val holder = ActivityHolder(args.activity)
        // The !! throws NullPointerException when the factory returns null, that is, for a type
        // other than 0 or 1 or when media projection screenshots are disabled.
        val strategy = BaseCapturingStrategy.factory.createStrategy(args.strategyType)!!
        return DefaultScreenshotRequest(args.listener, holder, strategy, extractor)
    }
}
