// Stand-ins for the editor SDK's product settings lists (served nowhere): a settings list for each editor product.
package ly.img.android.pesdk

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.sdk.IMGLYEventAccessors

/** Settings of the video editor; [withUiModules] also registers the editor's tool panels. */
open class VideoEditorSettingsList(withUiModules: Boolean) : SettingsList(IMGLYProduct.VESDK) {
    init {
        if (withUiModules) IMGLYEventAccessors.initUiStatePanels()
    }

    inline fun <reified T : Settings<*>> getSettingsModel(): T = getSettingsModel(T::class.java)
}

/** Settings of the photo editor; [withUiModules] also registers the editor's tool panels. */
open class PhotoEditorSettingsList(withUiModules: Boolean) : SettingsList(IMGLYProduct.PESDK) {
    init {
        if (withUiModules) IMGLYEventAccessors.initUiStatePanels()
    }

    inline fun <reified T : Settings<*>> getSettingsModel(): T = getSettingsModel(T::class.java)
}
