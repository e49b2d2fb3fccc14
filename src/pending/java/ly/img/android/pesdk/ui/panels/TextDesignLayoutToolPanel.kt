/*
 * Panel that lists the text designs from the text design UI config in a horizontal list,
 * highlights the one used by the selected text design layer, and applies a clicked one to that
 * layer. onAttached loads the list, builds the adapter with a click listener, captures the
 * selected layer, marks its design and only then hands the adapter to the list view. setSelection
 * reruns on the TextDesignLayerSettings.CONFIG event and from refresh, so the highlight follows
 * config changes. Clicks read the selection again from LayerListSettings rather than using the
 * captured layer. The show and exit animators fade and slide vertically over 300 ms.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import androidx.annotation.MainThread
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.text_design.R
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

open class TextDesignLayoutToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
    var optionList: HorizontalListView? = null
    var adapter: DataSourceListAdapter? = null
    /**
     * Assigned in onAttached; setSelection reads it, so it must not run before then, because
     * reading an unset lateinit property throws.
     */
    lateinit var textDesignList: DataSourceIdItemList<TextDesignItem>
    /**
     * Reassigned only when the selection is a TextDesignLayerSettings; otherwise it keeps the
     * previously captured layer.
     */
    var currentTextDesignSettings: TextDesignLayerSettings? = null

    val uiStateTextDesign: UiStateTextDesign = stateHandler[UiStateTextDesign::class]
    val layerListSettings: LayerListSettings = stateHandler[LayerListSettings::class]
    val textDesignConfig: UiConfigTextDesign = stateHandler[UiConfigTextDesign::class]
    val assetConfig: AssetConfig = stateHandler[AssetConfig::class]

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        textDesignList = textDesignConfig.textDesignList

        optionList = panelView.findViewById(ly.img.android.pesdk.ui.R.id.optionList)

        val adapter = DataSourceListAdapter()
        adapter.setData(textDesignList)
        adapter.setOnItemClickListener(TextDesignClickListener())
        this.adapter = adapter

        if (layerListSettings.selected is TextDesignLayerSettings) {
            this.currentTextDesignSettings = layerListSettings.selected as TextDesignLayerSettings
        }

        // The selection is marked on the adapter before the adapter is attached to the list view.
        setSelection()
        optionList?.adapter = this@TextDesignLayoutToolPanel.adapter
    }

    override fun onDetached() {
    }

    // Highlights the item of the current text design and scrolls it into view
    @OnEvent("TextDesignLayerSettings.CONFIG")
    fun setSelection() {
        val list = textDesignList
        val settings = currentTextDesignSettings
        // Lookup uses idWithoutVersion of the layer's sticker config; a null layer or config skips
        // the whole block.
        val id = settings?.stickerConfig?.idWithoutVersion
        if (id != null) {
            // An id absent from the list returns early, leaving the previous highlight in place
            // and skipping saveLocalState.
            val item = list.findById(id) ?: return
            adapter?.setSelection(item)
            optionList?.scrollItemToVisibleArea(item)
            // Reached only after an item was matched, highlighted and scrolled into view.
            saveLocalState()
        }
    }

    override fun refresh() {
        // When no text design layer is selected, refresh leaves both the captured layer and the
        // highlight unchanged.
        if (layerListSettings.selected is TextDesignLayerSettings) {
            this.currentTextDesignSettings = layerListSettings.selected as TextDesignLayerSettings
            setSelection()
        }
    }

    override fun getLayoutResource(): Int = layoutId

    @SuppressLint("ObjectAnimatorBinding")
    override fun createShowAnimator(panelView: View): Animator {
        val option = optionList
        val animation = AnimatorSet()
        // Without a list view, the set gets no child animators and only its duration is set.
        if (option != null) {
            animation.playTogether(
                    ObjectAnimator.ofFloat(option, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(option, "translationY", option.height.toFloat(), 0f))
            animation.addListener(SetHardwareAnimatedViews(option))
        }
        animation.duration = 300
        return animation
    }


    override fun getHistorySettings(): Array<Class<LayerListSettings>> {
        return arrayOf(LayerListSettings::class.java)
    }

    override fun createExitAnimator(panelView: View): Animator {
        val animation = AnimatorSet()
        animation.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionList?.height?.toFloat()
                        ?: panelView.height.toFloat()))
        animation.addListener(SetHardwareAnimatedViews(panelView))
        animation.duration = 300
        return animation
    }

    companion object {
        const val TOOL_ID = "imgly_tool_text_design_layout"
        @JvmField
        val layoutId = R.layout.imgly_panel_tool_text_design_option
        const val OPTION_DELETE = 2
        const val OPTION_UNDO = 3
        const val OPTION_REDO = 4
    }

    inner class TextDesignClickListener : DataSourceListAdapter.OnItemClickListener<TextDesignItem> {

        @MainThread
        override fun onItemClick(entity: TextDesignItem?) {
            // With no text design layer currently selected, the click does nothing.
            val textLayerSettings = layerListSettings.selected as? TextDesignLayerSettings
                    ?: return
            // A null item, or null data from the asset map, leaves both the UI state and the layer
            // untouched.
            val data = entity?.getData(assetConfig.getAssetMap(TextDesign::class.java))
            if (data != null) {
                // The UI state's layoutId is set before the layer's sticker config is replaced.
                uiStateTextDesign.layoutId = data.id
                textLayerSettings.stickerConfig = data
                // Each apply stores a fresh seed from System.nanoTime, so clicking the same design
                // again still changes the seed.
                textLayerSettings.seed = System.nanoTime()
                saveLocalState()
            }
        }
    }
}
