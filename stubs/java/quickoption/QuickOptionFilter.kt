// Stand-in for the editor SDK's main-menu quick option filter (served nowhere): the background removal option shows only while the device supports it.
package quickoption

import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.utils.FilteredDataSourceList

class QuickOptionFilter(private val panel: MenuToolPanel) : FilteredDataSourceList.Filter<OptionItem> {
    override fun itemShouldBeInList(item: OptionItem): Boolean =
        item.id != MenuToolPanel.OPTION_REMOVE_BACKGROUND || panel.backgroundRemovalSupported
}
