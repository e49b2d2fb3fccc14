/*
 * Confirm button for the photo editor toolbar that either accepts the current tool or steps back
 * out of it. When attached to a window it finds the editor's StateHandler from its context,
 * registers itself for events and keeps the UiStateMenu. On detach it unregisters and drops that
 * reference. Tool enter and leave events then drive its visibility and icon, while clicks are
 * passed through the module delegate.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageButton
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandler.StateHandlerNotFoundException
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TsxImglyAcceptButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageButton(context, attrs, defStyle), KoinComponent {
    /**
     * Null until attached and again after detach, so click and event handling do nothing while no
     * editor state is bound.
     */
    private var stateMenu: UiStateMenu? = null
    val delegate: EvdeMexModule.Delegate = get(KOIN_QUALIFIER)
    /**
     * The route is read once at construction, so later navigation does not change which icon is
     * chosen.
     */
    private val route = get<EvdeMexNavigator>(KOIN_QUALIFIER).currentRoute()

    init {
        setImageResource(R.drawable.imgly_icon_confirm)


        setOnClickListener {
            // Accepts when the current tool allows it and otherwise leaves the current state in
            // BACK mode; nothing happens if stateMenu is null.
            val myAction = Runnable {
                stateMenu?.let {
                    if (it.currentTool?.isAcceptable == true) {
                        it.currentTool?.onAccept()
                    } else {
                        it.leaveCurrentState(ToolbarMode.BACK)
                    }
                }
            }
            // The delegate receives a lambda that returns the runnable, so whether and when the
            // action runs depends on the delegate's onClick.
            delegate.onClick { myAction }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            StateHandler.findInViewContext(context).run {
                registerSettingsEventListener(this@TsxImglyAcceptButton)
                stateMenu = this.getStateModel(UiStateMenu::class.java)
            }
        } catch (e: StateHandlerNotFoundException) {
            // Outside an editor context the button stays unbound and inert instead of crashing.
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
        stateMenu = null
    }

    @MainThread
    @OnEvent("UiStateMenu.ENTER_TOOL", "UiStateMenu.LEAVE_TOOL", "UiStateMenu.LEAVE_AND_REVERT_TOOL", triggerDelay = 30)
    fun onToolChanged() {
        val panel: AbstractToolPanel? = stateMenu?.currentTool

        // Events can arrive before state is bound or after the panel detached; skipping them
        // avoids acting on stale state.
        if (panel == null || !panel.isAttached) {
            return
        }

        visibility = if (panel.isAcceptable) View.VISIBLE else View.GONE

        // The route matters only on the ground tool: the Crop route shows the save icon, while the
        // image crop route and any other route show confirm. Inside a sub-tool the icon is
        // confirm.
        if (stateMenu!!.groundToolId == stateMenu!!.currentPanelData.id) {
            when (route) {
                "evdemex/imageCrop/{imageIndex}" -> {
                    setImageResource(R.drawable.imgly_icon_confirm)
                }
                EvdeMexRoute.Crop.path -> {

                    setImageResource(R.drawable.imgly_icon_save)
                }
                else -> {
                    setImageResource(R.drawable.imgly_icon_confirm)
                }
            }

        } else {
            setImageResource(R.drawable.imgly_icon_confirm)
        }
    }
}
