// Stand-in for the editor SDK's composition tool config (served nowhere).
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

open class UiConfigComposition : ImglyState() {
    var allowAddVideoClips = true
}
