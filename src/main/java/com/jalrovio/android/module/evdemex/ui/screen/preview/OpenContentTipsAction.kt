/*
 * Click handler that passes the current product's contentCreationTipsUrl to openChromeTab, reading
 * the state only when invoked so the latest product value is used.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.content.Context
import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

class OpenContentTipsAction(
    private val context: Context,
    private val state: State<EvdeMexProduct?>
) : () -> Unit {
    override fun invoke() {
        openChromeTab(context, state.value!!.contentCreationTipsUrl!!)
    }
}
