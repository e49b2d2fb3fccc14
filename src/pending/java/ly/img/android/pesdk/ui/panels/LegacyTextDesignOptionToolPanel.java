/*
 * Edit panel for a selected text-design layer. It shows a list of text designs and an optional row
 * of quick actions: add, delete, bring to front, invert, undo and redo. onAttached reads the
 * design list and the selected layer, builds one adapter per list, marks the layer's current
 * design and sets the invert toggle. A click in the design list swaps the layer's design. A
 * quick-option click is routed by its id to a method that changes LayerListSettings or the layer
 * and records history. The @OnEvent handlers keep the selection, the toggle states and the
 * quick-row visibility in step with layer, history and tool-stack changes.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text_design.layout.TextDesign;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.TextDesignInvertOption;
import ly.img.android.pesdk.ui.panels.item.TextDesignItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.text_design.R;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

/**
 * Tool option panel for text layer. This one shows option like undo, redo, delete, bring to front etc.
 */
public class LegacyTextDesignOptionToolPanel extends AbstractToolPanel {
  /**
   * Id of the layout of this panel
   */
  public static final int layoutResource = R.layout.imgly_panel_tool_text_design_option;

  //region Tool-stack-item ids
  /**
   * Tool option id
   */

  public static final int OPTION_INVERT = 0;
  /**
   * Tool option id
   */
  public static final int OPTION_TO_FRONT = 1;
  /**
   * Tool option id
   */
  public static final int OPTION_DELETE = 2;
  /**
   * Tool option id
   */
  public static final int OPTION_UNDO = 3;
  /**
   * Tool option id
   */
  public static final int OPTION_REDO = 4;
  /**
   * Tool option id
   */
  public static final int OPTION_ADD = 5;
  //endregion

  /**
   * Tool option panel id
   */
  public static final String TOOL_ID = "imgly_tool_text_design_layout_legacy";

  //region: Fields
  public final LayerListSettings layerListSettings;
  public final UiConfigTextDesign uiConfigTextDesign;
  public final AssetConfig assetConfig;
  public final UiStateTextDesign uiStateTextDesign;
  public HorizontalListView optionList;
  public HorizontalListView quickOptionList;
  public ArrayList<OptionItem> quickOptions;
  public DataSourceListAdapter quickOptionAdapter;
  public DataSourceListAdapter optionAdapter;
  public DataSourceIdItemList<TextDesignItem> textDesignList;
  /**
   * Cached selected layer, used by setSelection and setInvertedBackground. It is set only when the
   * selection is a text design, so it keeps its old value while another layer type is selected.
   * The other actions re-read the selection each time through getCurrentTextDesignSettings.
   */
  public TextDesignLayerSettings selectedSettings;
  //endregion

  @Keep
  public LegacyTextDesignOptionToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);
    // Layer list, UI config and asset config are settings models; UiStateTextDesign is a state
    // model.
    layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
    uiConfigTextDesign = stateHandler.getSettingsModel(UiConfigTextDesign.class);
    assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
    uiStateTextDesign = stateHandler.getStateModel(UiStateTextDesign.class);
  }

  /**
   * With this method you can specify your custom option list.
   *
   * @return The new OptionList
   */
  public ArrayList<OptionItem> createQuickOptionList() {
    // Called once per attach. Override it to supply a different quick row; the default takes the
    // configured list.
    return uiConfigTextDesign.getQuickOptionList();
  }

  @Override
  @Nullable
  public Class<? extends Settings>[] getHistorySettings() {
    // Names the settings whose history this panel records; here that is only the layer list.
    return new Class[]{LayerListSettings.class};
  }

  @Override
  public int getLayoutResource() {
    return layoutResource;
  }

  @Override
  public void onAttached(Context appContext, @NonNull View implementationView) {
    super.onAttached(appContext, implementationView);

    // The design list must be set before the adapter gets its data and before setSelection, which
    // looks items up in it.
    textDesignList = uiConfigTextDesign.getTextDesignList();

    optionList = implementationView.findViewById(ly.img.android.pesdk.ui.R.id.optionList);
    quickOptionList = implementationView.findViewById(R.id.quickOptionList);

    optionAdapter = new DataSourceListAdapter();
    optionAdapter.setData(textDesignList);
    optionAdapter.setOnItemClickListener(new TextDesignClickListener());

    // The cache changes only for a text-design selection; if none was ever found, setSelection
    // does nothing.
    if (layerListSettings.getSelected() instanceof TextDesignLayerSettings) {
      selectedSettings = (TextDesignLayerSettings) layerListSettings.getSelected();
    }
    setSelection();

    // The quick row is optional in the layout. Without it, quickOptions and quickOptionAdapter
    // stay null, which the event handlers check before touching them.
    if (quickOptionList != null) {
      quickOptions = createQuickOptionList();
      quickOptionAdapter = new DataSourceListAdapter();
      quickOptionAdapter.setData(quickOptions);
      quickOptionAdapter.setOnItemClickListener(new OptionItemClickListener());
      quickOptionList.setAdapter(quickOptionAdapter);

      // Gives the invert toggle the layer's current state so its icon is right before the first
      // click.
      for (OptionItem optionItem : quickOptions) {
        if (optionItem instanceof TextDesignInvertOption && selectedSettings != null) {
          TextDesignInvertOption textDesignInvertOption = (TextDesignInvertOption) optionItem;
          textDesignInvertOption.setInvertedState(selectedSettings.isInverted());
        }
      }
    }

    if (optionList != null) {
      optionList.setAdapter(optionAdapter);
    }
  }

  @Override
  public void onDetached() {
  }

  @Override
  public int onBeforeDetach(@NonNull View implementationView, boolean revertChanges) {
    // Reads the selection fresh rather than using the cache, so the layer selected at detach time
    // is the one taken out of edit mode.
    TextDesignLayerSettings selected = getCurrentTextDesignSettings();
    if (selected != null) {
      selected.setInEditMode(false);
    }
    return super.onBeforeDetach(implementationView, revertChanges);
  }

  @Override
  @NonNull
  public Animator createShowAnimator(@NonNull final View implementationView) {
    // Fades both lists in while each slides up from its own height to 0, all over 300 ms.
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(optionList, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(quickOptionList, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0f),
        ObjectAnimator.ofFloat(quickOptionList, "translationY", quickOptionList.getHeight(), 0f)
    );
    animatorSet.addListener(
        new SetHardwareAnimatedViews(optionList, quickOptionList)
    );
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  @NonNull
  public Animator createExitAnimator(@NonNull final View implementationView) {
    AnimatorSet animatorSet = new AnimatorSet();
    // The whole panel fades out and moves down by the design list's height.
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(implementationView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(implementationView, "translationY", 0f, optionList.getHeight())
    );
    animatorSet.addListener(
        new SetHardwareAnimatedViews(implementationView)
    );
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Nullable
  public TextDesignLayerSettings getCurrentTextDesignSettings() {
    // Returns null both when nothing is selected and when the selected layer is another type.
    AbsLayerSettings layer = layerListSettings.getSelected();
    if (layer instanceof TextDesignLayerSettings) {
      return (TextDesignLayerSettings) layer;
    }
    return null;
  }

  public void deleteTextDesign() {
    TextDesignLayerSettings settings = getCurrentTextDesignSettings();
    if (settings != null) {
      // Deletion ends the step with saveEndState; bring-to-front uses saveLocalState instead.
      layerListSettings.removeLayer(settings);
      saveEndState();
    }
  }

  @MainThread
  public void addTextDesign() {
    // Opens the text tool as a new main tool; openTextEdit pushes the same tool id as a sub tool
    // above this panel.
    getMenuState().openMainTool("imgly_tool_text_design");
  }

  @MainThread
  public void openTextEdit() {
    getMenuState().openSubTool("imgly_tool_text_design");
  }

  public UiStateMenu getMenuState() {
    return getStateHandler().getStateModel(UiStateMenu.class);
  }

  public void bringStickerToFront() {
    TextDesignLayerSettings settings = getCurrentTextDesignSettings();
    if (settings != null) {
      layerListSettings.bringLayerToFront(settings);
      saveLocalState();
    }
  }

  @Override
  public void refresh() {
    // A non-text selection leaves the cache and the marked design unchanged.
    if (layerListSettings.getSelected() instanceof TextDesignLayerSettings) {
      selectedSettings = (TextDesignLayerSettings) layerListSettings.getSelected();
      setSelection();
    }
  }

  /**
   * Marks the text design of the selected layer in the list and scrolls it into view.
   */
  @SuppressWarnings("unused")
  @OnEvent("TextDesignLayerSettings.CONFIG")
  public void setSelection() {
    if (selectedSettings != null) {
      // The design config's id without its version is the key into textDesignList. The item found
      // is both marked in the adapter and scrolled into view.
      String identifier = selectedSettings.getStickerConfig().getIdWithoutVersion();
      TextDesignItem selected = textDesignList.findById(identifier);
      optionAdapter.setSelection(selected);
      optionList.scrollItemToVisibleArea(selected);
    }
  }

  /**
   * Gets called when a layer is double tapped.
   * It saves the state and opens the text editing tool.
   */
  @MainThread
  @SuppressWarnings("unused")
  @OnEvent(value = "EditorShowState.LAYER_DOUBLE_TAPPED", doInitCall = false)
  public void onDoubleTapped() {
    // Double taps are ignored unless the panel is attached. When attached, the step is saved
    // before the text tool opens.
    if (isAttached()) {
      saveEndState();
      openTextEdit();
    }
  }

  /**
   * Changes the invert option to select the opposite
   *
   * @param option Instance of {@link TextDesignInvertOption}
   */
  public void setInvertedBackground(TextDesignInvertOption option) {
    if (selectedSettings == null) {
      return;
    }
    // Flips the flag, for example from false to true, mirrors the new value on the option, then
    // redraws only that item.
    selectedSettings.setInverted(!selectedSettings.isInverted());
    option.setInvertedState(selectedSettings.isInverted());
    quickOptionAdapter.invalidateItem(option);
  }

  /**
   * Quick options are only visible while this panel is the current tool
   */
  @MainThread
  @SuppressWarnings("unused")
  @OnEvent(value = "UiStateMenu.TOOL_STACK_CHANGED", triggerDelay = 30, ignoreReverts = true)
  public void changeQuickOptionVisibility(UiStateMenu uiStateMenu) {
    if (quickOptionList != null) {
      // INVISIBLE rather than GONE keeps the row's layout space while another tool is on top.
      quickOptionList.setVisibility(uiStateMenu.getCurrentTool() == this ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @MainThread
  @SuppressWarnings("unused")
  @OnEvent({"LayerListSettings.LAYER_LIST", "LayerListSettings.SELECTED_LAYER"})
  public void onLayerOrderChange() {
    if (quickOptions != null) {
      for (OptionItem option : quickOptions) {
        if (option instanceof ToggleOption) {
          ToggleOption toogleOption = (ToggleOption) option;
          // defines the state of the move to front icon
          if (toogleOption.getId() == LegacyTextDesignOptionToolPanel.OPTION_TO_FRONT) {
            // Bring-to-front is disabled while the selected layer is already at the top. Every
            // toggle is redrawn, changed or not.
            toogleOption.setEnabled(!layerListSettings.isLayerAtTop(layerListSettings.getSelected()));
          }
          quickOptionAdapter.invalidateItem(toogleOption);
        }
      }
    }
  }

  @MainThread
  @SuppressWarnings("unused")
  @OnEvent({"HistoryState.UNDO", "HistoryState.REDO", "HistoryState.HISTORY_CREATED"})
  public void onHistoryChanged(HistoryState historyState) {
    if (quickOptions != null) {
      for (OptionItem option : quickOptions) {
        if (option instanceof ToggleOption) {
          ToggleOption toogleOption = (ToggleOption) option;
          if (toogleOption.getId() == LegacyTextDesignOptionToolPanel.OPTION_REDO || toogleOption.getId() == LegacyTextDesignOptionToolPanel.OPTION_UNDO) {
            // Redo is enabled only when hasRedoState(1) holds and undo only when hasUndoState(1)
            // holds. With one redo step and no undo step, redo lights up and undo greys out.
            boolean enable = (toogleOption.getId() == OPTION_REDO && historyState.hasRedoState(1)) || (toogleOption.getId() == OPTION_UNDO && historyState.hasUndoState(1));
            toogleOption.setEnabled(enable);
          }
          quickOptionAdapter.invalidateItem(toogleOption);
        }
      }
    }
  }

  /**
   * Click listener for the quick options
   */
  public class OptionItemClickListener implements DataSourceListAdapter.OnItemClickListener<OptionItem> {
    @MainThread
    @Override
    public void onItemClick(OptionItem item) {
      // Ids with no case do nothing. The invert item must be a TextDesignInvertOption, because it
      // is cast.
      switch (item.getId()) {
        case OPTION_ADD:
          addTextDesign();
          break;
        case OPTION_DELETE:
          deleteTextDesign();
          break;
        case OPTION_TO_FRONT:
          bringStickerToFront();
          break;
        case OPTION_INVERT:
          setInvertedBackground((TextDesignInvertOption) item);
          break;
        case OPTION_UNDO:
          undoLocalState();
          break;
        case OPTION_REDO:
          redoLocalState();
          break;
      }
    }
  }

  public class TextDesignClickListener implements DataSourceListAdapter.OnItemClickListener<TextDesignItem> {
    @MainThread
    @Override
    public void onItemClick(final TextDesignItem item) {
      // Acts only when a text layer is selected and the item resolves to a TextDesign in the asset
      // map. It records the layout id in the UI state, swaps the layer's config and sets a fresh
      // nanoTime seed, so picking the current design again still changes the seed.
      TextDesignLayerSettings settings = getCurrentTextDesignSettings();
      TextDesign textDesign = item.getData(assetConfig.getAssetMap(TextDesign.class));
      if (settings != null && textDesign != null) {
        uiStateTextDesign.setLayoutId(textDesign.getId());
        settings.setStickerConfig(textDesign);
        settings.setSeed(System.nanoTime());
        saveLocalState();
      }
    }
  }
}
