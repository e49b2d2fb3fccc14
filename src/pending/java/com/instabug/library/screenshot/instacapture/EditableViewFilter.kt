/*
 * Accepts views that take text input: EditText and both the AndroidX and framework SearchView.
 */
package com.instabug.library.screenshot.instacapture

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView

object EditableViewFilter : ViewFilter {
    override fun accepts(view: View): Boolean {
        return view is EditText || view is SearchView || view is android.widget.SearchView
    }
}
