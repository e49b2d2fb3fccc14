// Stand-in for the editor SDK's UI layer state (served nowhere): a layer of the layer list that is drawn as UI and can be active over the selected layer.
package ly.img.android.pesdk.backend.model.state

abstract class AbsUILayerState : AbsLayerSettings()
