/*
 * Click listener for a color list that copies the clicked item's color into the panel's textColor
 * field. It only writes that field and does not redraw or save anything.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ColorItem;

public final class LegacyTextDesignColorClickListener implements DataSourceListAdapter.OnItemClickListener {
    public final LegacyTextDesignToolPanel panel;

    public LegacyTextDesignColorClickListener(LegacyTextDesignToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemClick(DataSourceInterface dataSourceInterface) {
        // The listener type is raw, so the item must be cast. A click on anything other than a
        // ColorItem throws a ClassCastException.
        ColorItem colorItem = (ColorItem) dataSourceInterface;
        LegacyTextDesignToolPanel panel = this.panel;
        panel.textColor = colorItem.getData().getColor();
    }
}
