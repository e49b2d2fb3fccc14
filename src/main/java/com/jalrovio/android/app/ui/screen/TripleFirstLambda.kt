/*
 * Function object returning the first element of any Triple, typed Any?.
 */
package com.jalrovio.android.app.ui.screen

internal object TripleFirstLambda : (Triple<*, *, *>) -> Any? {
    override operator fun invoke(sections: Triple<*, *, *>) = sections.first
}
