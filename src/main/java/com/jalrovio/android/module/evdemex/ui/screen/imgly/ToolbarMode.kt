package com.jalrovio.android.module.evdemex.ui.screen.imgly

import com.jalrovio.android.module.evdemex.EvdeMexModule
import ly.img.android.pesdk.ui.model.state.UiStateMenu

/** How the editor's toolbar buttons leave the current tool. */
enum class ToolbarMode { BACK }

/** Leaves the current tool the way the editor's back button does: BACK reverts its changes. */
internal fun UiStateMenu.leaveCurrentState(mode: ToolbarMode) = goBackwards(revert = mode == ToolbarMode.BACK)

/** Runs a toolbar click's action. */
internal fun EvdeMexModule.Delegate.onClick(action: () -> Runnable) = action().run()
