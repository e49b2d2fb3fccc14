/*
 * Holds the text-design panel's UI settings: the quick-option row, the layout choices, the option
 * row and the text colors, each kept as a ValueImp-backed property of ImglySettings with a
 * built-in default list. The default text color and default layout id are stored as nullable
 * values. When no value is set, the first read takes one from the current lists and writes it
 * back, so later list edits do not move it. The list setters call set on the existing list objects
 * rather than assigning new ones. onCreate drops the option with id 8 unless the product is VESDK,
 * and CREATOR rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksCondensed
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksLight
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrate
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidthFat
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubble
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubbleComic
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMultiline
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine
import ly.img.android.pesdk.backend.text_design.layout.TextDesignWatercolor
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.TextDesignColorItem
import ly.img.android.pesdk.ui.panels.item.TextDesignColorOptionItem
import ly.img.android.pesdk.ui.panels.item.TextDesignInvertOption
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.panels.item.TextDesignOption
import ly.img.android.pesdk.ui.panels.item.TextDesignQuickOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text_design.R
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

class UiConfigTextDesign @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
  /**
   * Unlike the other lists this property is a var, so callers can swap in a whole new list object
   * as well as edit its contents. The default holds eight entries in the order added here.
   */
  var quickOptionList: DataSourceArrayList<OptionItem> by ValueImp(DataSourceArrayList<OptionItem>().apply {
    add(TextDesignQuickOption(5))
    add(TextDesignQuickOption(2))
    add(SpaceFillItem(1))
    add(TextDesignInvertOption(0))
    add(
      ToggleOption(
        1,
        R.string.pesdk_textDesign_button_bringToFront,
        ly.img.android.pesdk.ui.R.drawable.imgly_icon_to_front
      )
    )
    add(SpaceFillItem(1))
    add(HistoryOption(3, ly.img.android.pesdk.ui.R.drawable.imgly_icon_undo, false))
    add(HistoryOption(4, ly.img.android.pesdk.ui.R.drawable.imgly_icon_redo, false))
  }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * List with all layouts to choose from.
   */
  val textDesignList: DataSourceIdItemList<TextDesignItem> by ValueImp(DataSourceIdItemList<TextDesignItem>().apply {
    // The first entry matters: when no layout id has been set, defaultLayout takes
    // textDesignList[0].id. With this default list that resolves to TextDesignBlocks.ID.
    add(
      TextDesignItem(
        TextDesignBlocks.ID,
        R.string.pesdk_textDesign_asset_blocks,
        ImageSource.create(R.drawable.imgly_icon_text_design_blocks)
      )
    )
    add(
      TextDesignItem(
        TextDesignRotated.ID,
        R.string.pesdk_textDesign_asset_rotated,
        ImageSource.create(R.drawable.imgly_icon_text_design_rotated)
      )
    )
    add(
      TextDesignItem(
        TextDesignBlocksLight.ID,
        R.string.pesdk_textDesign_asset_blocksLight,
        ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)
      )
    )
    add(
      TextDesignItem(
        TextDesignEqualWidth.ID,
        R.string.pesdk_textDesign_asset_equalWidth,
        ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)
      )
    )
    add(
      TextDesignItem(
        TextDesignMasked.ID,
        R.string.pesdk_textDesign_asset_masked,
        ImageSource.create(R.drawable.imgly_icon_text_design_masked)
      )
    )
    add(
      TextDesignItem(
        TextDesignCelebrate.ID,
        R.string.pesdk_textDesign_asset_celebrate,
        ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)
      )
    )
    add(
      TextDesignItem(
        TextDesignSunshine.ID,
        R.string.pesdk_textDesign_asset_sunshine,
        ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)
      )
    )
    add(
      TextDesignItem(
        TextDesignMaskedBadge.ID,
        R.string.pesdk_textDesign_asset_maskedBadge,
        ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)
      )
    )
    add(
      TextDesignItem(
        TextDesignBlocksCondensed.ID,
        R.string.pesdk_textDesign_asset_blocksCondensed,
        ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)
      )
    )

    add(
      TextDesignItem(
        TextDesignCelebrateSimple.ID,
        R.string.pesdk_textDesign_asset_celebrateSimple,
        ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)
      )
    )
    add(
      TextDesignItem(
        TextDesignEqualWidthFat.ID,
        R.string.pesdk_textDesign_asset_equalWidthFat,
        ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)
      )
    )
    add(
      TextDesignItem(
        TextDesignWatercolor.ID,
        R.string.pesdk_textDesign_asset_watercolor,
        ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)
      )
    )
    add(
      TextDesignItem(
        TextDesignParticles.ID,
        R.string.pesdk_textDesign_asset_particles,
        ImageSource.create(R.drawable.imgly_icon_text_design_particles)
      )
    )
    add(
      TextDesignItem(
        TextDesignMaskedSpeechBubble.ID,
        R.string.pesdk_textDesign_asset_maskedSpeechBubble,
        ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)
      )
    )
    add(
      TextDesignItem(
        TextDesignMaskedSpeechBubbleComic.ID,
        R.string.pesdk_textDesign_asset_maskedSpeechBubbleComic,
        ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)
      )
    )
    // Sixteen layouts are added in total. TextDesignMultiline is last, so reordering the block
    // above changes only display order and which entry is first.
    add(
      TextDesignItem(
        TextDesignMultiline.ID,
        R.string.pesdk_textDesign_asset_multiline,
        ImageSource.create(R.drawable.imgly_icon_text_design_multiline)
      )
    )
  }, DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * List with the options to modify a text.
   */
  val optionList: DataSourceArrayList<OptionItem> by ValueImp(DataSourceArrayList<OptionItem>().apply {
    // This entry is removed again in onCreate for any product other than VESDK. In that case the
    // option row starts with the color option.
    add(
      TextDesignOption(
        8,
        R.string.pesdk_textDesign_button_duration,
        ImageSource.create(ly.img.android.pesdk.ui.R.drawable.imgly_icon_option_sprite_duration)
      )
    )
    // Kotlin reads 0xffffffff as a Long, so toInt() is needed to fit an ARGB Int. The result is
    // -1, which is opaque white.
    add(TextDesignColorOptionItem(6, 0xffffffff.toInt()))
    add(
      TextDesignOption(
        7,
        R.string.pesdk_textDesign_button_layout,
        ImageSource.create(R.drawable.imgly_icon_option_text_design_layout)
      )
    )
  }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * List with all colors for selecting a text color.
   */
  private val colorListValue: DataSourceArrayList<ColorItem> by ValueImp(
    DataSourceArrayList<ColorItem>()
      .apply {
        // White is the first entry and is not a pipette, so with this default list and no explicit
        // color, defaultTextColor resolves to 0xffffffff (-1).
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_whiteColor, ColorAsset(0xffffffff.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_grayColor, ColorAsset(0xff7d7d7d.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_blackColor, ColorAsset(0xff000000.toInt())))

        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_lightBlueColor, ColorAsset(0xff66ccff.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_blueColor, ColorAsset(0xff6686ff.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_purpleColor, ColorAsset(0xff8666ff.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_orchidColor, ColorAsset(0xffbd67e3.toInt())))

        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_pinkColor, ColorAsset(0xffff65cb.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_redColor, ColorAsset(0xffe75050.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_orangeColor, ColorAsset(0xfff28855.toInt())))

        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_goldColor, ColorAsset(0xfffecc66.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_yellowColor, ColorAsset(0xfffff763.toInt())))

        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_oliveColor, ColorAsset(0xffcbff65.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_greenColor, ColorAsset(0xff9cef96.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_aquamarinColor, ColorAsset(0xff54ffea.toInt())))
      },
    DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null
  )

  /**
   * Use this getter if you need to delete or add text color items.
   *
   * @return A list with [ColorItem]s.
   */
  val textColorList: ArrayList<ColorItem> get() = colorListValue

  /**
   * The boxed Integer type lets the property hold null, which the getter below reads as "not
   * chosen yet".
   */
  private var defaultTextColorValue: Int? by ValueImp(
    null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null
  )

  /**
   * Null here means no layout id has been chosen. The defaultLayout getter then fills it from the
   * first list entry.
   */
  private var defaultLayoutIdValue: String? by ValueImp(
    null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null
  )

  /**
   * Default Color that is used to display the text.
   */
  val defaultTextColor: Int
    get() {
      // A set value is returned directly. Only a null value falls through to pick a color from the
      // current list.
      val value = defaultTextColorValue
      if (value == null) {
        // An empty list with no explicit color leaves nothing to pick, so the getter throws
        // instead of returning a made-up color.
        if (colorListValue.size <= 0) {
          throw RuntimeException(
            "The UiConfigTextDesign.textColorList is empty, " +
              "please provide at minimum one item or " +
              "set UiConfigTextDesign.setDefaultTextColor(int color)"
          )
        }
        // Ignore Pipette: take the first non-pipette item, or the last item if all are pipettes
        var firstNotPipette: ColorItem? = null
        // firstNotPipette is reassigned on every pass and the loop stops at the first non-pipette
        // item. For [pipette, red, white] it yields red. For [pipette] alone it ends on that
        // pipette and uses its color.
        for (item in colorListValue) {
          firstNotPipette = item
          if (item !is ColorPipetteItem) {
            break
          }
        }

        // The non-null assertion holds because the size check above ensures the loop runs at least
        // once.
        val color = firstNotPipette!!.color.color
        // Writing the picked color back fixes it. A later setTextColorList does not change a
        // default that has already been read.
        defaultTextColorValue = color
        return color
      }

      return value
    }

  /**
   * Overrides the defaultTextColor that is used to display the text.
   *
   * @param defaultColor the color as an ARGB integer
   * @return itself
   * @see defaultTextColor
   */
  fun setDefaultTextColor(defaultColor: Int): UiConfigTextDesign {
    // The color is stored as given. It is not checked against textColorList and it replaces any
    // value the getter cached earlier.
    defaultTextColorValue = defaultColor
    return this
  }

  /**
   * The Layout Id that will be selected on opening the LayoutPanel.
   *
   * @see setDefaultLayoutId
   */
  val defaultLayout: String
    get() {
      var value = defaultLayoutIdValue
      if (value == null) {
        // As with the color, an empty layout list and no set id cannot produce a default, so the
        // getter throws.
        if (textDesignList.size <= 0) {
          throw RuntimeException(
            "The UiConfigTextDesign.textDesignList is empty, " +
              "please provide at minimum one item or " +
              "set UiConfigTextDesign.setDefaultLayoutId((String id)"
          )
        }
        // Only the first item's id is taken; there is no skipping rule like the pipette case. The
        // id is written back, so it stays fixed after the first read.
        val id: String = textDesignList[0].id
        defaultLayoutIdValue = id
        value = id
      }

      return value
    }

  /**
   * The Layout Id that will be selected on opening the LayoutPanel, overrides the default Id
   *
   * @see defaultLayout
   */
  fun setDefaultLayoutId(layoutId: String?): UiConfigTextDesign {
    // Passing null clears the choice. The next read of defaultLayout then takes the first id of
    // the list as it stands at that moment.
    defaultLayoutIdValue = layoutId
    return this
  }

  /**
   * Returns whatever ImglySettings.clone produces; no field of this class is copied separately
   * here.
   */
  @Suppress("RedundantOverride")
  override fun clone(): Any {
    return super.clone()
  }

  /**
   * Reports false whatever the lists or defaults currently hold, including after any of the
   * setters below have run.
   */
  override fun hasNonDefaults(): Boolean {
    return false
  }

  /**
   * Sets the list which hold all different layouts, see [textDesignList].
   *
   * @param textDesignList the new list with [TextDesignItem]s
   */
  fun setTextDesignList(textDesignList: List<TextDesignItem>) {
    // textDesignList is a val, so the new items are passed to set on the existing list object
    // instead of assigning a new list.
    this.textDesignList.set(textDesignList)
  }

  /**
   * Sets the list which hold all different layouts, see [textDesignList].
   *
   * @param textDesignList the new list with [TextDesignItem]s
   */
  fun setTextDesignList(vararg textDesignList: TextDesignItem) {
    // The vararg array is spread into a List so both overloads go through the same set call.
    this.textDesignList.set(listOf(*textDesignList))
  }

  /**
   * Sets the list which hold all color options for a text, see [textColorList].
   *
   * @param textColorList the new list with [ColorItem]s
   * @see [textColorList]
   */
  fun setTextColorList(textColorList: ArrayList<ColorItem>) {
    // Goes through set on the private backing list, which textColorList also returns. A default
    // color that was already resolved is not recomputed from the new items.
    colorListValue.set(textColorList)
  }

  /**
   * Sets the list which hold all color options for a text, see [textColorList].
   *
   * @param textColorList the new list with [ColorItem]s
   * @see [textColorList]
   */
  fun setTextColorList(vararg textColorList: ColorItem) {
    // Same path as the ArrayList overload, with the vararg items spread into a List first.
    colorListValue.set(listOf(*textColorList))
  }

  /**
   * The removal runs after super.onCreate(), once the product is known. removeAll drops every
   * option whose id is 8, not only the first match.
   */
  override fun onCreate() {
    super.onCreate()
    // The duration option (id 8) is only kept for VESDK
    if (product != IMGLYProduct.VESDK) {
      optionList.removeAll { it.id == 8 }
    }
  }

  companion object {

    /**
     * Creator that reads a UiConfigTextDesign object out of a parcel.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigTextDesign?> = object : Parcelable.Creator<UiConfigTextDesign?> {
      // Hands the parcel to the Parcel constructor, which passes it to ImglySettings.
      override fun createFromParcel(source: Parcel): UiConfigTextDesign? {
        return UiConfigTextDesign(source)
      }

      // Array slots start as null; Parcelable fills them with createFromParcel.
      override fun newArray(size: Int): Array<UiConfigTextDesign?> {
        return arrayOfNulls(size)
      }
    }
  }
}
