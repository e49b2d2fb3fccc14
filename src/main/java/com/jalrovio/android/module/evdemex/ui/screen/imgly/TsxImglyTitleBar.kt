/*
 * Title bar that replaces the editor's default title at ground level with one chosen by route. It
 * reads the UiStateMenu from the inherited stateHandler and reads the navigator route once at
 * construction. Menu enter and leave both apply the override only when the ground tool is showing
 * and no single tool is set; otherwise the parent's titles are used.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly

import android.content.Context
import android.util.AttributeSet
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TsxImglyTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ImgLyTitleBar(context, attrs, defStyle), KoinComponent {

    /**
     * Initialized during construction from the stateHandler inherited from ImgLyTitleBar.
     */
    private val stateMenu: UiStateMenu = stateHandler.getStateModel(UiStateMenu::class.java)
    private val route: String? = get<EvdeMexNavigator>(KOIN_QUALIFIER).currentRoute()

    override fun onMenuStateEnter() {
        if (stateMenu.currentPanelData.id == stateMenu.groundToolId && stateMenu.singleToolId == null) {
            if (EvdeMexRoute.Crop.path == route) {
                // The Crop route uses the crop-and-trim title and any other route the decorator
                // title. The second argument is false here and true in onMenuStateLeave, while the
                // third is true in both.
                setTitle(resources.getString(R.string.imgly_editor_crop_trim_title), false, true)
            } else {
                setTitle(resources.getString(R.string.imgly_editor_decorator_title), false, true)
            }
        } else {
            super.onMenuStateEnter()
        }
    }

    override fun onMenuStateLeave() {
        if (stateMenu.currentPanelData.id == stateMenu.groundToolId && stateMenu.singleToolId == null) {
            if (EvdeMexRoute.Crop.path == route) {
                setTitle(resources.getString(R.string.imgly_editor_crop_trim_title), true, true)
            } else {
                setTitle(resources.getString(R.string.imgly_editor_decorator_title), true, true)
            }
        } else {
            super.onMenuStateLeave()
        }
    }
}
