// Stand-ins for the editor SDK's editor activities and builder base (served nowhere): the two editors are the shared EditorActivity for their product.
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.sdk.IMGLYEventAccessors

/** A context that belongs to an editor. */
interface ImgLyContext {
    val activity: ImgLyActivity?
    val imgLyIntent: ImgLyIntent?
    val stateHandler: StateHandler
    val config: AssetConfig
    val inflater: LayoutInflater
    val asyncInflater: AsyncLayoutInflater
    fun createStyledContext(theme: Int): ImgLyActivity.ImgLyContextThemeWrapper
    fun createStyledInflater(theme: Int): LayoutInflater
}

/** Base of the builders that start an editor. */
abstract class EditorBuilder : ImgLyIntent {
    constructor(context: Activity, activityClass: Class<out Activity>) : super(context, activityClass)
    constructor(intent: Intent) : super(intent)
}

/** The video editor: the shared editor for video sources; its tool panels are registered when it starts. */
open class VideoEditorActivity : EditorActivity() {
    override fun getProduct(): IMGLYProduct = IMGLYProduct.VESDK

    override fun onCreate(savedInstanceState: Bundle?) {
        IMGLYEventAccessors.initUiStatePanels()
        super.onCreate(savedInstanceState)
    }
}

/** The photo editor: the shared editor for image sources. */
open class PhotoEditorActivity : EditorActivity() {
    override fun getProduct(): IMGLYProduct = IMGLYProduct.PESDK

    override fun onCreate(savedInstanceState: Bundle?) {
        IMGLYEventAccessors.initUiStatePanels()
        super.onCreate(savedInstanceState)
    }
}
