/*
 * Lets the user act on the currently selected text layer through two horizontal option lists taken
 * from UiConfigText, sending every tapped item to one handler that dispatches by item id.
 * onAttached must run first: it reads the selection, seeds align and colors, keeps references to
 * the color, background color and align items, and wires the lateinit views and adapters that
 * later handlers and animators use. Actions either change the TextLayerSettings or
 * LayerListSettings and then record history with saveLocalState or saveEndState, or open a
 * sub-tool by its id through UiStateMenu. Event-annotated methods react to config, layer list,
 * history and tool stack changes by updating items and invalidating them in their adapter.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.TextStickerAlignOption
import ly.img.android.pesdk.ui.panels.item.TextStickerColorOption
import ly.img.android.pesdk.ui.panels.item.TextStickerOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text.R
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

open class TextOptionToolPanel
/**
 * Registers itself as click listener on both adapters, so the main and quick lists share
 * onItemClick.
 */
@Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), DataSourceListAdapter.OnItemClickListener<OptionItem> {

    private val layerListSettings: LayerListSettings = stateHandler.getSettingsModel(LayerListSettings::class.java)
    private lateinit var listAdapter: DataSourceListAdapter
    private lateinit var quickListAdapter: DataSourceListAdapter
    private val uiConfigText: UiConfigText = stateHandler.getSettingsModel(UiConfigText::class.java)
    val uiStateText: UiStateText = stateHandler.getStateModel(UiStateText::class.java)
    // Same item objects that listAdapter holds, captured in onAttached; changing a field and
    // calling invalidateItem redraws that entry.
    private var alignOption: TextStickerAlignOption? = null
    // Null when nothing is selected or the selection is not a text layer; the safe calls then turn
    // sticker actions into no-ops.
    private var selectedSticker: TextLayerSettings? = null
    private var colorOption: TextStickerColorOption? = null
    private var backgroundColorOption: TextStickerColorOption? = null

    // Panel-side alignment used by toggleAlign; replaced in onAttached by the selected layer's
    // value or LEFT.
    private var textAlign: Paint.Align = Paint.Align.LEFT
    private var textColor: Int = 0
    private var textBackgroundColor: Int = 0


    // Looked up on every access rather than cached.
    open val menuState: UiStateMenu
        get() = stateHandler.getStateModel(UiStateMenu::class.java)

    private lateinit var optionsListView: HorizontalListView
    private lateinit var quickOptionListView: HorizontalListView

    // Kept so the history and layer-order handlers can walk the quick items after attach.
    private lateinit var quickOptionList: ArrayList<OptionItem>


    // Seeds colors from the config so they have values before onAttached overwrites them.
    init {
        textColor = uiConfigText.defaultTextColor
        textBackgroundColor = uiConfigText.defaultTextBackgroundColor
    }

    // Only LayerListSettings is named for history, so the saves below snapshot the layer list.
    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(
            LayerListSettings::class.java)

    override fun getLayoutResource(): Int = layoutRes

    /**
     * @hide
     */
    override fun refresh() {
        // Re-reads the selection, since it may have changed while the panel stayed open.
        selectedSticker = layerListSettings.selected as? TextLayerSettings
        updateUi()
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        selectedSticker = layerListSettings.selected as? TextLayerSettings
        // Fallbacks apply when there is no text selection or no config, e.g. no text layer
        // selected gives LEFT and the default colors.
        textAlign = selectedSticker?.stickerConfig?.align ?: Paint.Align.LEFT
        textColor = selectedSticker?.stickerConfig?.color ?: uiConfigText.defaultTextColor
        textBackgroundColor = selectedSticker?.stickerConfig?.backgroundColor
                ?: uiConfigText.defaultTextBackgroundColor

        // Must come after the fields above, because createOptionList copies textColor,
        // textBackgroundColor and textAlign into the items.
        val optionList = createOptionList()
        for (entity in optionList) {
            if (entity is TextStickerOption) {
                when(entity.id) {
                    // Items are matched by id and then cast; an item with a matching id but
                    // another type leaves the reference null.
                    TextOptionToolPanel.OPTION_COLOR -> colorOption = entity as? TextStickerColorOption
                    TextOptionToolPanel.OPTION_BG_COLOR -> backgroundColorOption = entity as? TextStickerColorOption
                    TextOptionToolPanel.OPTION_ALIGN -> alignOption = entity as? TextStickerAlignOption
                    else -> {}
                }
            }
        }
        // listAdapter is assigned here, before toggleAlign or updateUi can call invalidateItem on
        // it.
        listAdapter = DataSourceListAdapter()
        listAdapter.setData(optionList)
        listAdapter.setOnItemClickListener(this)
        // The main list id comes from the shared ui R, the quick list id from the text module's R.
        optionsListView = panelView.findViewById(ly.img.android.pesdk.ui.R.id.optionList)
        optionsListView.setAdapter(listAdapter)


        quickOptionListView = panelView.findViewById(R.id.quickOptionList)
        quickListAdapter = DataSourceListAdapter()
        // The list is stored so onHistoryChanged and onLayerOrderChange can later enable or
        // disable its toggles.
        quickOptionList = createQuickOptionList()
        quickListAdapter.setData(quickOptionList)
        quickListAdapter.setOnItemClickListener(this)
        quickOptionListView.setAdapter(quickListAdapter)
    }

    /**
     * Change the alignment of all single lines in the TextStickerLayer
     *
     * @param align alignment value of [Paint.Align.LEFT],[Paint.Align.CENTER] oder [Paint.Align.RIGHT]
     */
    open fun setAlign(align: Paint.Align?) {
        // With no selected text layer or no config, nothing changes.
        selectedSticker?.stickerConfig?.align = align
        selectedSticker?.refreshConfig()
    }

    /**
     * Change pairs of align [Paint.Align.LEFT],[Paint.Align.CENTER] &
     * [Paint.Align.RIGHT]
     */
    open fun toggleAlign() {
        // Cycles LEFT to CENTER to RIGHT and back, e.g. three toggles from LEFT return to LEFT; it
        // advances from the panel's own value, not from re-reading the layer.
        textAlign = when (textAlign) {
            Paint.Align.LEFT -> Paint.Align.CENTER
            Paint.Align.CENTER -> Paint.Align.RIGHT
            Paint.Align.RIGHT -> Paint.Align.LEFT
        }
        // Updates the item first so the list shows the new alignment even when no layer is
        // selected.
        alignOption?.let {
            it.align = textAlign
            listAdapter.invalidateItem(it)
        }
        setAlign(textAlign)
        // The text UI state receives the alignment even when no text layer is selected.
        uiStateText.setTextAlignment(textAlign)
    }

    /**
     * Opens the Font Select Panel
     */
    open fun selectFont() {
        // Records a history point before handing over to the font sub-tool.
        saveLocalState()
        menuState.openSubTool("imgly_tool_text_font")
    }

    /**
     * Opens the Text Foreground Color Panel
     */
    open fun selectColor() {
        saveLocalState()
        menuState.openSubTool("imgly_tool_text_foreground_color")
    }

    /**
     * Opens the Text Background Color Panel
     */
    open fun selectBackgroundColor() {
        saveLocalState()
        menuState.openSubTool("imgly_tool_text_background_color")
    }

    /**
     * Opens the Duration Panel
     */
    open fun selectDuration() {
        saveLocalState()
        menuState.openSubTool("imgly_tool_sprite_duration")
    }

    /**
     * Opens TextInput
     */
    open fun openTextEdit() {
        // Opens the text sub-tool without saving history first, unlike the other sub-tool openers.
        menuState.openSubTool("imgly_tool_text")
    }

    /**
     * Opens a new TextInputPanel and deselect the current Text if one is selected
     */
    open fun openAddNewText() {
        saveLocalState()
        // The selection is cleared before the text sub-tool opens.
        layerListSettings.selected = null
        menuState.openSubTool("imgly_tool_text")
    }

    /**
     * Updates the color, background color and align options from the selected text sticker
     */
    @OnEvent(value = arrayOf("TextLayerSettings.CONFIG"))
    open fun updateUi() {
        // Copies color, background color and align from the layer config into the kept items; any
        // missing sticker, config or item skips that part, and textAlign is left unchanged.
        selectedSticker?.let { textSticker ->
            textSticker.stickerConfig?.let { stickerConfig ->
                colorOption?.let {
                    it.color = stickerConfig.color
                    listAdapter.invalidateItem(it)
                }
                backgroundColorOption?.let {
                    it.color = stickerConfig.backgroundColor
                    listAdapter.invalidateItem(it)
                }
                alignOption?.let {
                    it.align = stickerConfig.align
                    listAdapter.invalidateItem(it)
                }
            }

        }
    }

    // Writes the current colors and alignment into the matching items of uiConfigText.optionList
    // and returns that list.
    open fun createOptionList(): ArrayList<OptionItem> {
        val optionList = uiConfigText.optionList

        for (option in optionList) {


            // Ids other than color, background color and align are left as they are; a mismatched
            // type makes the cast null and skips the write.
            when (option.id) {
                TextOptionToolPanel.OPTION_COLOR -> (option as? TextStickerColorOption)?.color = textColor
                TextOptionToolPanel.OPTION_BG_COLOR -> (option as? TextStickerColorOption)?.color = textBackgroundColor
                TextOptionToolPanel.OPTION_ALIGN -> (option as? TextStickerAlignOption)?.align = textAlign
            }
        }
        return optionList
    }

    open fun createQuickOptionList(): ArrayList<OptionItem> {
        return uiConfigText.quickOptionsList
    }

    // Fades both lists in and slides each up from its own height to zero, e.g. a list 120 px high
    // starts 120 px lower; it relies on the views bound in onAttached.
    override fun createShowAnimator(panelView: View): Animator {

        return AnimatorSet().apply {
            playTogether(*arrayOf(
                    ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
                    ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height.toFloat(), 0f)
                    ))

            addListener(SetHardwareAnimatedViews(optionsListView, quickOptionListView))
            duration = 300
        }
    }

    // Animates the whole panel view out, moving it down by the options list height over 300 ms.
    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(*arrayOf(
                    ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat())
                    ))
            addListener(SetHardwareAnimatedViews(panelView))
            duration = 300
        }
    }

    /**
     * @param entity optionItem form the OptionsList in [onItemClick]
     */
    override fun onItemClick(entity: OptionItem) {

        // Ids not listed here are ignored.
        when (entity.id) {
            TextOptionToolPanel.OPTION_ADD -> openAddNewText()
            TextOptionToolPanel.OPTION_DELETE -> deleteSticker()
            TextOptionToolPanel.OPTION_EDIT -> openTextEdit()
            TextOptionToolPanel.OPTION_DURATION -> selectDuration()
            TextOptionToolPanel.OPTION_STRAIGHTEN -> straightenSticker()
            TextOptionToolPanel.OPTION_FLIP_H -> flipSticker(false)
            TextOptionToolPanel.OPTION_FLIP_V -> flipSticker(true)
            TextOptionToolPanel.OPTION_REDO -> redoLocalState()
            TextOptionToolPanel.OPTION_UNDO -> undoLocalState()
            TextOptionToolPanel.OPTION_COLOR -> selectColor()
            TextOptionToolPanel.OPTION_BG_COLOR -> selectBackgroundColor()
            TextOptionToolPanel.OPTION_FONT -> selectFont()
            TextOptionToolPanel.OPTION_ALIGN -> toggleAlign()
            TextOptionToolPanel.OPTION_TO_FRONT -> bringStickerToFront()
        }
    }

    /**
     * Brings the selected Text Sticker to the front.
     */
    open fun bringStickerToFront() {
        // History is saved only when a text layer was selected and moved.
        selectedSticker?.let {
            layerListSettings.bringLayerToFront(it)
            saveLocalState()
        }
    }

    /**
     * Removes all degree of rotation from a Text Sticker
     *
     * @see SpriteLayerSettings.setStickerRotation
     */
    open fun straightenSticker() {
        // Sets the sticker rotation to the negative of the image transform rotation, e.g. 90 gives
        // -90; saveLocalState runs even when no sticker is selected.
        selectedSticker?.setStickerRotation(-stateHandler.getSettingsModel(TransformSettings::class.java).rotation)
        saveLocalState()
    }

    /**
     * Removes the selected Text Sticker from the layer list
     */
    open fun deleteSticker() {
        // Removal is recorded with saveEndState rather than saveLocalState.
        selectedSticker?.let {
            layerListSettings.removeLayer(it)
            saveEndState()
        }
    }

    /**
     * Flips a Text Sticker horizontal or vertical
     *
     * @param vertical true if sticker flip vertical
     * @param vertical false if the sticker flip horizontal
     */
    open fun flipSticker(vertical: Boolean) {
        // true flips vertically, false horizontally; history is saved either way.
        if (vertical)
            selectedSticker?.flipVertical()
        else
            selectedSticker?.flipHorizontal()
        saveLocalState()
    }

    override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
        // Takes the layer out of edit mode before the base class detaches the panel.
        selectedSticker?.isInEditMode = false

        return super.onBeforeDetach(panelView, revertChanges)
    }

    override fun onDetached() {
        selectedSticker = null
    }

    @OnEvent(value = arrayOf("EditorShowState.LAYER_DOUBLE_TAPPED"), doInitCall = false)
    @MainThread
    open fun onDoubleTapped() {
        // The event can arrive while the panel is not attached; in that case nothing is saved or
        // opened.
        if (isAttached()) {
            // History is recorded before the text sub-tool opens.
            saveEndState()
            openTextEdit()
        }
    }

    @OnEvent(value = arrayOf("EditorShowState.LAYER_TOUCH_END"), triggerDelay = 30)
    open fun saveHistoryOnTouchEnd(menuState: UiStateMenu) {
        // Saves only when the current panel is of this exact class, so touches that end under
        // other panels do not add history here.
        if (menuState.currentPanelData.panelClass == this.javaClass)
            saveLocalState()
    }

    /**
     * TextOption Keys
     */
    companion object {
        /**
         * The Resource ID [ly.img.android.pesdk.ui.text.R.layout.imgly_panel_tool_text_option]
         */
        @LayoutRes
        @JvmField
        val layoutRes = R.layout.imgly_panel_tool_text_option
        /**
         * These ids are compared with OptionItem.id in onAttached, createOptionList, onItemClick
         * and the toggle handlers.
         */
        const val OPTION_ADD = 0
        const val OPTION_EDIT = 1
        const val OPTION_FONT = 2
        /**
         * @see TextStickerColorOption
         */
        const val OPTION_COLOR = 3
        /**
         * @see TextStickerColorOption
         */
        const val OPTION_BG_COLOR = 4
        /**
         * @see TextStickerAlignOption
         */
        const val OPTION_ALIGN = 5
        /**
         * Flips the Sticker horizontally
         */
        const val OPTION_FLIP_H = 6
        /**
         * Flips the Sticker vertically
         */
        const val OPTION_FLIP_V = 7
        const val OPTION_TO_FRONT = 8
        const val OPTION_DELETE = 9
        const val OPTION_STRAIGHTEN = 10
        /**
         * Trigger the Undo behavior using [undoLocalState]
         */
        const val OPTION_UNDO = 11
        /**
         * Trigger the Redo behavior using [redoLocalState]
         */
        const val OPTION_REDO = 12
        const val OPTION_DURATION = 13
        /**
         * Tool id
         */
        const val TOOL_ID = "imgly_tool_text_options"
    }

    /**
     * Shows the quick options only while this panel is the current tool
     */
    @OnEvent(value = arrayOf("UiStateMenu.TOOL_STACK_CHANGED"), triggerDelay = 30)
    @MainThread
    open fun changeQuickOptionVisibility(menuState: UiStateMenu) {
        // Identity check against this instance; INVISIBLE hides the list but keeps its layout
        // space.
        quickOptionListView.visibility = if (menuState.currentTool === this) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Enables or disables the undo and redo quick options
     */
    @OnEvent(value = arrayOf("HistoryState.UNDO", "HistoryState.REDO", "HistoryState.HISTORY_CREATED"))
    @MainThread
    open fun onHistoryChanged(historyState: HistoryState) {
        // Only ToggleOption items are handled; redo and undo are enabled from hasRedoState(1) and
        // hasUndoState(1), and every toggle is invalidated even if its id matched neither.
        for (item in quickOptionList) {
            if (item is ToggleOption) {
                when (item.id) {
                    TextOptionToolPanel.OPTION_REDO -> item.enabled = historyState.hasRedoState(1)
                    TextOptionToolPanel.OPTION_UNDO -> item.enabled = historyState.hasUndoState(1)
                }
                quickListAdapter.invalidateItem(item)
            }
        }
    }

    /**
     * Enables the to-front quick option only if the selected layer is not at the top
     */
    @OnEvent(value = arrayOf("LayerListSettings.LAYER_LIST", "LayerListSettings.SELECTED_LAYER"))
    @MainThread
    open fun onLayerOrderChange() {
        // To-front is enabled only when the selected layer is not at the top; the other toggles
        // are invalidated unchanged.
        for (item in quickOptionList) {
            if (item is ToggleOption) {
                when (item.id) {
                    TextOptionToolPanel.OPTION_TO_FRONT -> item.enabled = !layerListSettings.isLayerAtTop(layerListSettings.selected)
                }
                quickListAdapter.invalidateItem(item)
            }
        }
    }
}
