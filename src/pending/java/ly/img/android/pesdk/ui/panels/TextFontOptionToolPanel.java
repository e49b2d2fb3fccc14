/*
 * Lets the user pick a font for the selected text layer, showing the same choice in two lists: a
 * horizontal strip and a vertical preview list inside an expandable view. onAttached fills both
 * adapters from UiConfigText and preselects the layer's current font. A click in either list goes
 * to onItemClick, which syncs both selections, stores the font id in UiStateText and writes the
 * resolved FontAsset into the layer's sticker config.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.text.R;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.VerticalListView;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

/**
 * Both adapters register this panel as their click listener, so a click in either list ends up in
 * onItemClick.
 */
public class TextFontOptionToolPanel extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<FontItem> {
    public static final int LAYOUT = R.layout.imgly_panel_tool_font;
    public static final String TOOL_ID = "imgly_tool_text_font";
    public final UiStateText textState;
    public final AssetConfig assetConfig;
    public final UiConfigText uiConfigText;
    public final LayerListSettings layerListSettings;
    /**
     * The view and adapter fields stay null until onAttached runs, and the animators,
     * onBeforeDetach and onItemClick all dereference them.
     */
    public HorizontalListView optionList;
    public VerticalListView bigFontList;
    public DraggableExpandView expandView;
    public DataSourceListAdapter fontListAdapter;
    public DataSourceListAdapter fontPreviewAdapter;

    @Keep
    public TextFontOptionToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        textState = stateHandler.getStateModel(UiStateText.class);
        assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
        uiConfigText = stateHandler.getSettingsModel(UiConfigText.class);
        layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    }

    @Override
    public void onAttached(Context context, @NonNull View view) {
        super.onAttached(context, view);
        optionList = view.findViewById(ly.img.android.pesdk.ui.R.id.optionList);
        expandView = view.findViewById(R.id.expandView);
        bigFontList = view.findViewById(R.id.bigFontList);

        AbsLayerSettings layerSettings = layerListSettings.getSelected();

        // If the selected layer is another type or null, instanceof is false, so settings is null
        // and nothing is preselected.
        final TextLayerSettings settings = layerSettings instanceof TextLayerSettings ? (TextLayerSettings) layerSettings : null;

        fontPreviewAdapter = new DataSourceListAdapter();
        fontListAdapter = new DataSourceListAdapter();

        UiConfigText optionsConfText = uiConfigText;

        fontListAdapter.setData(optionsConfText.getFontList());
        fontPreviewAdapter.setData(optionsConfText.getFontPreviewList());


        final FontItem selectedFont;

        if (settings != null) {
            // Finds the FontItem whose id matches the layer's font. The same item object is given
            // to both adapters so both highlight it.
            selectedFont = (FontItem) optionsConfText.getFontList().findById(settings.getStickerConfig().getFont().getId());
            fontListAdapter.setSelection(selectedFont);
            fontPreviewAdapter.setSelection(selectedFont);

            // This static field is shared by every FontAsset. It is set to the layer's text before
            // the adapters are attached to their lists.
            FontAsset.currentPreviewText = settings.getStickerConfig().getText();
        } else {
            selectedFont = null;
        }


        fontListAdapter.setOnItemClickListener(this);
        fontPreviewAdapter.setOnItemClickListener(this);

        fontListAdapter.setUseVerticalLayout(false);
        fontPreviewAdapter.setUseVerticalLayout(true);

        optionList.setAdapter(fontListAdapter);
        bigFontList.setAdapter(fontPreviewAdapter);

        if (selectedFont != null) {
            // The index comes from the font list because optionList displays fontListAdapter, so
            // the strip scrolls to the selected font.
            int position = optionsConfText.getFontList().indexOf(selectedFont);
            optionList.scrollToPosition(position);
        }
    }

    @Override
    public int onBeforeDetach(@NonNull View button, boolean removedByUser) {
        // The result of super is passed through unchanged. Closing the expand view first collapses
        // the preview list before the panel leaves.
        final int OK = super.onBeforeDetach(button, removedByUser);

        expandView.close();

        return OK;
    }

    @Override
    public void onDetached() {

    }

    @NonNull
    @Override
    public Animator createShowAnimator(@NonNull View panelView) {
        // All five animations run together for 300 ms. optionList slides up from its full height,
        // while expandView slides from half its height: a 200 px view starts at 100 px. Heights
        // are read when the animator is built, so the views must already be laid out.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(optionList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(bigFontList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
                ObjectAnimator.ofFloat(expandView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(expandView, "translationY", expandView.getHeight() / 2f, 0)
        );
        // The listener is attached to the two lists only, not to expandView, which is also
        // animated.
        set.addListener(new SetHardwareAnimatedViews(optionList, bigFontList));
        set.setDuration(300);
        return set;
    }

    @NonNull
    @Override
    public Animator createExitAnimator(@NonNull View panelView) {
        AnimatorSet set = new AnimatorSet();
        // Exit fades the whole panel and moves it down by optionList's height, not the panel's own
        // height.
        set.playTogether(ObjectAnimator.ofFloat(panelView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(panelView, "translationY", 0, optionList.getHeight()));
        set.addListener(new SetHardwareAnimatedViews(panelView));
        set.setDuration(300);
        return set;
    }

    @Nullable
    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        // LayerListSettings is named because onItemClick writes the font into a layer from that
        // list.
        return new Class[]{LayerListSettings.class};
    }

    @Override
    public int getHistoryLevel() {
        return 2;
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    public void onItemClick(FontItem selection) {
        // Both adapters are updated whichever list was clicked, so the strip and the preview list
        // always show the same selection.
        expandView.close();
        fontListAdapter.setSelection(selection);
        fontPreviewAdapter.setSelection(selection);
        optionList.scrollItemToVisibleArea(selection);

        String newFontId = selection.getId();
        // The font id is stored in the text state even when no text layer is selected.
        textState.setFontId(newFontId);

        AbsLayerSettings layerSettings = layerListSettings.getSelected();
        final TextLayerSettings settings = layerSettings instanceof TextLayerSettings ? (TextLayerSettings) layerSettings : null;

        if (settings != null) {
            // getData resolves the item's FontAsset from the asset map. refreshConfig then runs so
            // the layer picks up the new font.
            settings.getStickerConfig().setFont(selection.getData(assetConfig.getAssetMap(FontAsset.class)));
            settings.refreshConfig();
        }
    }


}
