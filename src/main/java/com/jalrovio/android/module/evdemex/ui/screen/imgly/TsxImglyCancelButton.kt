/*
 * Discard or back button for the photo editor toolbar that mirrors the accept button. It binds to
 * the editor's UiStateMenu while attached and updates itself on tool enter and leave events.
 * Clicks choose between doing nothing, dismissing the current tool and leaving the current state.
 * The icon depends on whether the ground tool is showing and on the route captured at
 * construction.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageButton
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.imagetovideoconverter.ImageToVideoConverter
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandler.StateHandlerNotFoundException
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import org.koin.core.component.get

class TsxImglyCancelButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageButton(context, attrs, defStyle) {
    private var stateMenu: UiStateMenu? = null
    /**
     * The navigator is resolved once, at construction, through ImageToVideoConverter's get with
     * the module qualifier.
     */
    private val route = ImageToVideoConverter.get<EvdeMexNavigator>(KOIN_QUALIFIER).currentRoute()

    init {
        setOnClickListener {
            stateMenu?.let {
                // A non-cancelable tool at ground level ignores the click. An attached, acceptable
                // tool is dismissed through onUnscaledDismiss. Anything else leaves the current
                // state in BACK mode.
                if (it.currentTool?.isCancelable == false && it.currentPanelData.id == it.groundToolId) {
                } else if (it.currentTool?.isAttached == true && it.currentTool?.isAcceptable == true) {
                    it.currentTool?.onUnscaledDismiss()
                } else {
                    it.leaveCurrentState(ToolbarMode.BACK)

                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            StateHandler.findInViewContext(context).run {
                registerSettingsEventListener(this@TsxImglyCancelButton)
                stateMenu = this.getStateModel(UiStateMenu::class.java)
            }
        } catch (e: StateHandlerNotFoundException) {
            // A missing handler leaves stateMenu null, so clicks and events then do nothing.
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            StateHandler.findInViewContext(context).unregisterSettingsEventListener(this)
        } catch (e: StateHandlerNotFoundException) {
            e.printStackTrace()
        }
        // Cleared after unregistering so no later click acts on state from a previous attachment.
        stateMenu = null
    }

    @MainThread
    @OnEvent("UiStateMenu.ENTER_TOOL", "UiStateMenu.LEAVE_TOOL", "UiStateMenu.LEAVE_AND_REVERT_TOOL", triggerDelay = 30)
    fun onToolChanged() {
        val panel: AbstractToolPanel? = stateMenu?.currentTool
        if (panel == null || !panel.isAttached) {
            return
        }
        // Hidden only for a non-cancelable sub-tool. On the ground tool the button stays visible
        // even when the tool is not cancelable, and a click there does nothing.
        visibility = if (!panel.isCancelable && stateMenu!!.currentPanelData.id != stateMenu!!.groundToolId) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The ground tool on the Crop route shows the cancel icon; other routes and every sub-tool
        // show discard.
        if (stateMenu!!.groundToolId == stateMenu!!.currentPanelData.id) {
            if (EvdeMexRoute.Crop.path == route) {
                setImageResource(R.drawable.imgly_icon_cancel)
            } else {
                setImageResource(R.drawable.imgly_icon_discard)
            }
        } else {
            setImageResource(R.drawable.imgly_icon_discard)
        }
    }
}
