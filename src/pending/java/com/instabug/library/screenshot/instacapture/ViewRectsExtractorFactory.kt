/*
 * Builds the default rectangle extractor. The filter and mapper default to those from
 * CoreServiceLocator, which are looked up on each call.
 */
package com.instabug.library.screenshot.instacapture

import com.instabug.library.internal.servicelocator.CoreServiceLocator

object ViewRectsExtractorFactory {

    fun createExtractor(
        viewsFilter: ViewFilter = CoreServiceLocator.getComposedViewsFilter(),
        viewToRectMapper: ViewRectMapper = CoreServiceLocator.getViewsToRectMapper()
    ): ViewRectsExtractor {
        return DefaultViewRectsExtractor(viewsFilter, viewToRectMapper)
    }
}
