/*
 * Holds the editor's main menu settings: the ordered tool list, the optional starting tool, the
 * single-tool flag, the close-confirm flag and the quick option bar. During onCreate, an empty
 * tool list is filled with each tool whose feature is enabled and whose panel class loads. Outside
 * the video product, the video-only quick options are swapped for spaces. Whenever the tool list
 * is set, and at the end of onCreate, updateSingleToolId writes the single tool id (or null) into
 * UiStateMenu, so the menu state tracks this config.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.throwIfClassNotPresent
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel
import ly.img.android.pesdk.ui.panels.BrushToolPanel
import ly.img.android.pesdk.ui.panels.FilterToolPanel
import ly.img.android.pesdk.ui.panels.FocusToolPanel
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel
import ly.img.android.pesdk.ui.panels.OverlayToolPanel
import ly.img.android.pesdk.ui.panels.StickerToolPanel
import ly.img.android.pesdk.ui.panels.TextToolPanel
import ly.img.android.pesdk.ui.panels.TransformToolPanel
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * A null parcel builds a fresh instance with defaults, while CREATOR passes a real parcel so
 * ImglySettings can restore stored values.
 */
open class UiConfigMainMenu @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
  /**
   * Both checks return a constant false whatever the fields hold, so this config never reports
   * edits or non-default values to callers of these methods.
   */
  override fun hasChanges(): Boolean = false
  override fun hasNonDefaults(): Boolean = false

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any = super.clone()

  /**
   * Private backing value with a null default; callers write it only through setInitialTool and
   * read it through getInitialTool.
   */
  private var initialToolValue: String? by ValueImp<String?>(null, String::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * The tool that should be selected on start of the editor.
   *
   * Default value: null
   */
  fun getInitialTool(): String? = initialToolValue

  /**
   * The value is stored even in single tool mode; only a warning is logged. The check uses the
   * current toolList and singleToolUse, so if the list is set later, the warning comes from
   * updateSingleToolId instead.
   */
  fun setInitialTool(initialTool: String) {
    initialToolValue = initialTool
    if (isInSingleToolMode) {
      Log.w("IMG.LY", "Initial tool is ignored while in single tool mode")
    }
  }

  /**
   * The tools which are visible in the tool menu in the given order.
   *
   * If the list is empty on create, it is filled with all available tools.
   */
  val toolList: DataSourceIdItemList<ToolItem> by ValueImp<DataSourceIdItemList<ToolItem>>(DataSourceIdItemList<ToolItem>(), DataSourceIdItemList::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * The spread copies the vararg array into a list, and the single tool id is recomputed because a
   * one-item list may switch the mode on.
   */
  fun setToolList(vararg toolList: ToolItem) {
    this.toolList.set(listOf(*toolList))
    updateSingleToolId()
  }

  /**
   * Replaces the contents of the existing DataSourceIdItemList rather than the property itself,
   * which is a val, then republishes the single tool id.
   */
  fun setToolList(toolList: List<ToolItem>) {
    this.toolList.set(toolList)
    updateSingleToolId()
  }

  /**
   * If enabled and only a single tool is visible in the [toolList]
   * all internal select(open) option menus are bypassed
   *
   * Default value: true
   *
   */
  var singleToolUse: Boolean by ValueImp<Boolean>(true, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * Publishes the id of the single tool to the menu state, or null outside single tool mode.
   */
  fun updateSingleToolId() {
    // single() throws unless the list has exactly one item, and isInSingleToolMode has already
    // checked for a size of 1.
    val tool = if (isInSingleToolMode) toolList.single().id else null
    // Writing null when the mode is off clears an id left from an earlier one-tool list.
    getStateModel(UiStateMenu::class).singleToolId = tool
    // Same warning as setInitialTool, covering the case where the initial tool was set before the
    // list made the mode active.
    if (isInSingleToolMode && initialToolValue != null) {
      Log.w("IMG.LY", "Initial tool is ignored while in single tool mode")
    }
  }

  /**
   * Whether a confirm dialog is shown before closing the editor.
   *
   * Default value: true
   *
   */
  var showConfirmCloseDialog: Boolean by ValueImp<Boolean>(true, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * The single tool mode is enabled if single tool use is on and the [toolList]
   * holds exactly one tool that supports this mode.
   */
  val isInSingleToolMode: Boolean
    get() = singleToolUse && toolList.size == 1 && toolList.single().id in singleToolModeIds

  /**
   * Set of tool ids that support the single tool mode.
   */
  private val singleToolModeIds : Set<String> = setOf(
      TOOL_COMPOSITION_ID_VALUE,
      TOOL_TRIM_ID_VALUE,
      TRANSFORM_TOOL_ID_VALUE,
      FILTER_TOOL_ID_VALUE,
      ADJUSTMENT_TOOL_ID_VALUE,
      FOCUS_TOOL_ID_VALUE,
      OVERLAY_TOOL_ID_VALUE,
      BRUSH_TOOL_ID_VALUE
  )

  /**
   * The default bar is built by fillListSpacedByGroups from three groups: background removal with
   * mute, in-scene play, and undo with redo. SpaceItems separate the groups. Unlike the other
   * values here, it uses RevertStrategy.PRIMITIVE.
   */
  var quickOptionsList: DataSourceArrayList<OptionItem> by ValueImp<DataSourceArrayList<OptionItem>>(
      DataSourceArrayList<OptionItem>().also {
        SpaceItem.fillListSpacedByGroups(
            list = it, groups = listOf(
                listOf(
                    ToggleOption(MENU_OPTION_ID_BACKGROUND_REMOVAL, R.string.pesdk_common_remove_bg, ImageSource.create(R.drawable.imgly_icon_bgremoval)),
                    ToggleOption(MENU_OPTION_ID_MUTE_AUDIO, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_mute_unmute))),
                listOf(
                    ToggleOption(MENU_OPTION_ID_IN_SCENE_PLAY, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option))),
                listOf<HistoryOption>(
                    HistoryOption(MENU_OPTION_ID_UNDO, R.drawable.imgly_icon_undo, false),
                    HistoryOption(MENU_OPTION_ID_REDO, R.drawable.imgly_icon_redo, false)
                )
            )
        )
      },
      DataSourceArrayList::class.java,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf<String>(),
      null, null, null, null, null
  )

  // region Editor initialisation
  override fun onCreate() {
    // The base settings run their own creation before the tool list and the quick options are read
    // here.
    super.onCreate()
    // Video only options are replaced by spaces outside the video editor
    if (product != IMGLYProduct.VESDK) {
      // Items are replaced by index instead of removed, so the list size and the positions of the
      // other options and spacers stay the same. For example, mute at its index becomes a
      // SpaceItem while undo keeps its slot.
      for (index in 0 until quickOptionsList.size) {
        val item = quickOptionsList[index]
        if (item.id == MENU_OPTION_ID_MUTE_AUDIO || item.id == MENU_OPTION_ID_IN_SCENE_PLAY) {
          quickOptionsList[index] = SpaceItem()
        }
      }
    }
    // True only when no tools were configured; a non-empty list supplied by the caller is kept
    // exactly as given, and none of the defaults below are added.
    val isPhotoEditAvailable = toolList.size == 0

    if (isPhotoEditAvailable) {
      // VideoEdit feature!
      if (product == IMGLYProduct.VESDK) {
        // Tracks whether the composition tool was added, so that trim is offered only as a
        // fallback.
        var useTrimOrCompositionTool = false
        if (hasFeature(Feature.COMPOSITION)) {
          //region Composition
          try {
            // If this check or the module's resource class raises NoClassDefFoundError, the tool
            // is skipped and the next feature is tried.
            throwIfClassNotPresent(VideoCompositionToolPanel::class)
            toolList.add(ToolItem(TOOL_COMPOSITION_ID_VALUE, ly.img.android.pesdk.ui.video_composition.R.string.vesdk_video_composition_title_name, ImageSource.create(R.drawable.imgly_icon_tool_video_composition)))
            useTrimOrCompositionTool = true
          } catch (ignore: NoClassDefFoundError) {
          }
          //endregion
        }
        // Trim is added only when composition was not added, either because the feature is off or
        // because its panel class failed to load; the two never appear together.
        if (hasFeature(Feature.TRIM) && !useTrimOrCompositionTool) {
          //region Trim
          try {
            throwIfClassNotPresent(VideoTrimToolPanel::class)
            toolList.add(ToolItem(TOOL_TRIM_ID_VALUE, ly.img.android.pesdk.ui.video_trim.R.string.vesdk_video_trim_title_name, ImageSource.create(R.drawable.imgly_icon_tool_trim)))
          } catch (ignore: NoClassDefFoundError) {
          }
          //endregion
        }
        //region Audio Composition
        if (hasFeature(Feature.AUDIO)) {
          // Audio is added independently of the composition and trim choice, whenever the feature
          // is present.
          try {
            throwIfClassNotPresent(AudioOverlayOptionsToolPanel::class)
            toolList.add(ToolItem(AUDIO_COMPOSITION_TOOL_ID_VALUE, ly.img.android.pesdk.ui.audio_composition.R.string.vesdk_audio_composition_title_name, ImageSource.create(R.drawable.imgly_icon_tool_audio)))
          } catch (ignore: NoClassDefFoundError) {
          }
        }
        //endregion
      }
      //region Transform
      if (hasFeature(Feature.TRANSFORM)) {
        // This and every following tool are added for both products. The order of these add calls
        // is the order shown in the menu, after any video tools.
        try {
          throwIfClassNotPresent(TransformToolPanel::class)
          toolList.add(ToolItem(TRANSFORM_TOOL_ID_VALUE, ly.img.android.pesdk.ui.transform.R.string.pesdk_transform_title_name, ImageSource.create(R.drawable.imgly_icon_tool_transform)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Filter
      if (hasFeature(Feature.FILTER)) {
        try {
          throwIfClassNotPresent(FilterToolPanel::class)
          toolList.add(ToolItem(FILTER_TOOL_ID_VALUE, ly.img.android.pesdk.ui.filter.R.string.pesdk_filter_title_name, ImageSource.create(R.drawable.imgly_icon_tool_filters)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Adjustments
      if (hasFeature(Feature.ADJUSTMENTS)) {
        try {
          throwIfClassNotPresent(AdjustmentToolPanel::class)
          toolList.add(ToolItem(ADJUSTMENT_TOOL_ID_VALUE, ly.img.android.pesdk.ui.adjustment.R.string.pesdk_adjustments_title_name, ImageSource.create(R.drawable.imgly_icon_tool_adjust)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Focus
      if (hasFeature(Feature.FOCUS)) {
        try {
          throwIfClassNotPresent(FocusToolPanel::class)
          toolList.add(ToolItem(FOCUS_TOOL_ID_VALUE, ly.img.android.pesdk.ui.focus.R.string.pesdk_focus_title_name, ImageSource.create(R.drawable.imgly_icon_tool_focus)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Sticker
      if (hasFeature(Feature.STICKER)) {
        try {
          throwIfClassNotPresent(StickerToolPanel::class)
          toolList.add(ToolItem(STICKER_TOOL_ID_VALUE, ly.img.android.pesdk.ui.sticker.R.string.pesdk_sticker_title_name, ImageSource.create(R.drawable.imgly_icon_tool_sticker)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Text
      if (hasFeature(Feature.TEXT)) {
        try {
          throwIfClassNotPresent(TextToolPanel::class)
          toolList.add(ToolItem(TEXT_TOOL_ID_VALUE, ly.img.android.pesdk.ui.text.R.string.pesdk_text_title_name, ImageSource.create(R.drawable.imgly_icon_tool_text)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Text Design
      if (hasFeature(Feature.TEXT_DESIGN)) {
        try {
          // The panel is checked by its class name string rather than a class reference, but a
          // NoClassDefFoundError is still caught the same way.
          throwIfClassNotPresent("ly.img.android.pesdk.ui.panels.TextDesignToolPanel")
          toolList.add(ToolItem(TEXT_DESIGN_TOOL_ID_VALUE, ly.img.android.pesdk.ui.text_design.R.string.pesdk_textDesign_title_name, ImageSource.create(R.drawable.imgly_icon_tool_text_design)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Overlay
      if (hasFeature(Feature.OVERLAY)) {
        try {
          throwIfClassNotPresent(OverlayToolPanel::class)
          toolList.add(ToolItem(OVERLAY_TOOL_ID_VALUE, ly.img.android.pesdk.ui.overlay.R.string.pesdk_overlay_title_name, ImageSource.create(R.drawable.imgly_icon_tool_overlay)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Frame
      if (hasFeature(Feature.FRAME)) {
        try {
          throwIfClassNotPresent(FrameOptionToolPanel::class)
          toolList.add(ToolItem(FRAME_TOOL_ID_VALUE, ly.img.android.pesdk.ui.frame.R.string.pesdk_frame_title_name, ImageSource.create(R.drawable.imgly_icon_tool_frame)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
      //region Brush
      if (hasFeature(Feature.BRUSH)) {
        try {
          throwIfClassNotPresent(BrushToolPanel::class)
          toolList.add(ToolItem(BRUSH_TOOL_ID_VALUE, ly.img.android.pesdk.ui.brush.R.string.pesdk_brush_title_name, ImageSource.create(R.drawable.imgly_icon_tool_brush)))
        } catch (ignore: NoClassDefFoundError) {
        }
      }
      //endregion
    }

    // Runs for both a supplied list and a generated one. For example, a generated list holding
    // only the filter tool, with singleToolUse true, publishes the filter tool id.
    updateSingleToolId()
  }
  // endregion

  companion object {
    /**
     * Quick option ids; onCreate matches items by these values to find mute and in-scene play.
     */
    private const val MENU_OPTION_ID_UNDO: Int = 0
    private const val MENU_OPTION_ID_REDO: Int = 1
    private const val MENU_OPTION_ID_IN_SCENE_PLAY: Int = 2
    private const val MENU_OPTION_ID_MUTE_AUDIO: Int = 3
    private const val MENU_OPTION_ID_BACKGROUND_REMOVAL: Int = 4

    /**
     * Tool ids shared by the ToolItems built in onCreate and the singleToolModeIds set; sticker,
     * frame, text, text design and audio are not in that set.
     */
    private const val TOOL_COMPOSITION_ID_VALUE: String = "imgly_tool_composition"
    private const val TOOL_TRIM_ID_VALUE: String = "imgly_tool_trim"
    private const val AUDIO_COMPOSITION_TOOL_ID_VALUE: String = "imgly_tool_audio_overlay_options"
    private const val TRANSFORM_TOOL_ID_VALUE: String = "imgly_tool_transform"
    /**
     * Returns the transform tool id.
     */
    val TRANSFORM_TOOL_ID = TRANSFORM_TOOL_ID_VALUE
    /**
     * The remaining ids stay private, so only the transform id is reachable from outside through
     * TRANSFORM_TOOL_ID.
     */
    private const val FILTER_TOOL_ID_VALUE: String = "imgly_tool_filter"
    private const val ADJUSTMENT_TOOL_ID_VALUE: String = "imgly_tool_adjustment"
    private const val FOCUS_TOOL_ID_VALUE: String = "imgly_tool_focus"
    private const val STICKER_TOOL_ID_VALUE: String = "imgly_tool_sticker_selection"
    private const val FRAME_TOOL_ID_VALUE: String = "imgly_tool_frame"
    private const val TEXT_TOOL_ID_VALUE: String = "imgly_tool_text"
    private const val OVERLAY_TOOL_ID_VALUE: String = "imgly_tool_overlay"
    private const val TEXT_DESIGN_TOOL_ID_VALUE: String = "imgly_tool_text_design"
    private const val BRUSH_TOOL_ID_VALUE: String = "imgly_tool_brush"

    @JvmField
    val CREATOR = object : Parcelable.Creator<UiConfigMainMenu> {
      override fun createFromParcel(source: Parcel): UiConfigMainMenu {
        return UiConfigMainMenu(source)
      }

      // Returns an array of nulls of the requested size, for the Parcelable machinery to fill.
      override fun newArray(size: Int): Array<UiConfigMainMenu?> {
        return arrayOfNulls(size)
      }
    }
  }
}
