// Stand-ins for the editor SDK's list items (served nowhere): the tools, options and aspects that the editor's lists hold.
package ly.img.android.pesdk.ui.panels.item

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.ui.adapter.DataSourceInterface

/** An item with a title and an icon. */
abstract class AbstractItem(val titleRes: Int = 0, val icon: ImageSource? = null) : DataSourceInterface

/** An item found by its id. */
abstract class AbstractIdItem(open val id: String, titleRes: Int = 0, icon: ImageSource? = null) : AbstractItem(titleRes, icon) {
    /** The asset of this item's id in [map]. */
    fun <T : ly.img.android.pesdk.backend.model.config.AbstractAsset> getData(map: ly.img.android.pesdk.linker.ConfigMap<T>): T? = map[id]
}

/** A tool of the main menu, opened by its id. */
open class ToolItem(id: String, titleRes: Int, icon: ImageSource) : AbstractIdItem(id, titleRes, icon)

open class CropAspectItem @JvmOverloads constructor(id: String, titleRes: Int = 0, icon: ImageSource? = null) : AbstractIdItem(id, titleRes, icon)

class CropResetItem : CropAspectItem("imgly_crop_reset")

class TextDesignItem(id: String, titleRes: Int, icon: ImageSource) : AbstractIdItem(id, titleRes, icon)

/** An item that stands for one of several items, shown one at a time. */
interface ToggleableItem {
    fun setById(id: String)
}

class ToggleAspectItem(vararg val items: CropAspectItem) : CropAspectItem(items.first().id), ToggleableItem {
    var current: CropAspectItem = items.first()
        private set
    override val id: String get() = current.id

    override fun setById(id: String) {
        items.firstOrNull { it.id == id }?.let { current = it }
    }
}

/** An option button, found by its int id. */
open class OptionItem @JvmOverloads constructor(val id: Int, titleRes: Int = 0, icon: ImageSource? = null) : AbstractItem(titleRes, icon)

open class ToggleOption : OptionItem {
    var isEnabled = false

    constructor(optionId: Int, titleRes: Int, icon: ImageSource) : super(optionId, titleRes, icon)
    constructor(optionId: Int, titleRes: Int, iconRes: Int) : super(optionId, titleRes, ImageSource.create(iconRes))
}

class HistoryOption(optionId: Int, iconRes: Int, var isEnabled: Boolean) : OptionItem(optionId, 0, ImageSource.create(iconRes))

open class SpaceItem @JvmOverloads constructor(optionId: Int = -1) : OptionItem(optionId) {
    companion object {
        /** Fills [list] with the groups' items, a space between the groups. */
        @JvmStatic
        fun <T : OptionItem> fillListSpacedByGroups(list: MutableList<in OptionItem>, groups: List<List<T>>) {
            groups.forEachIndexed { index, group ->
                if (index > 0) list.add(SpaceItem())
                list.addAll(group)
            }
        }
    }
}

class SpaceFillItem(optionId: Int) : SpaceItem(optionId)

class TextDesignQuickOption(optionId: Int) : OptionItem(optionId)

class TextDesignOption(optionId: Int, titleRes: Int, icon: ImageSource) : OptionItem(optionId, titleRes, icon)

class TextDesignColorOptionItem(optionId: Int, var color: Int) : OptionItem(optionId)

class TextDesignInvertOption(optionId: Int) : OptionItem(optionId)

open class ColorItem(titleRes: Int, val color: ColorAsset) : AbstractItem(titleRes)

class TextDesignColorItem(titleRes: Int, color: ColorAsset) : ColorItem(titleRes, color)

class ColorPipetteItem(titleRes: Int, color: ColorAsset) : ColorItem(titleRes, color)
