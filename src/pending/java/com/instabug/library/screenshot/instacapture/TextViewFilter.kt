/*
 * Accepts every TextView, including subclasses such as EditText and Button.
 */
package com.instabug.library.screenshot.instacapture

import android.view.View
import android.widget.TextView

object TextViewFilter : ViewFilter {
    override fun accepts(view: View): Boolean {
        return view is TextView
    }

}
