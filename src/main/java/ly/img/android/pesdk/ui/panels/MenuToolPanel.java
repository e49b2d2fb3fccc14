/*
 * Runs the editor's main menu panel, which holds the main tool list and a second list of quick
 * options such as undo, redo, play/pause, mute and background removal. onAttached fills the tool
 * list from UiConfigMainMenu and wraps createQuickOptionList() in a FilteredDataSourceList whose
 * filter is given this panel. Clicks on main tools open that tool through UiStateMenu, and
 * quick-option clicks go through QuickListClickListener to history, video, trim or
 * background-removal state. History, trim, video and background-removal events call onMenuChanged,
 * which sets each toggle's enabled flag from the shared state models. The quick list is shown only
 * while this panel is the current tool.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.kotlin_extension.HelperKt;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.OptionItem;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.panels.item.ToolItem;
import ly.img.android.pesdk.ui.utils.FilteredDataSourceList;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

import quickoption.QuickOptionFilter;

/**
 * Tool panel for the main menu
 *
 */
public class MenuToolPanel extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<ToolItem> {

  @NonNull
  public final static String TOOL_ID = "imgly_tool_mainmenu";
  /**
   * @hide Id of the undo option in quick list
   */
  public static final int OPTION_UNDO = 0;
  /**
   * @hide Id of the redo option in quick list
   */
  public static final int OPTION_REDO = 1;
  /**
   * @hide Id of the play pause option in quick list
   */
  public static final int OPTION_PLAY_PAUSE = 2;
  /**
   * @hide Id of the video sound option in quick list
   */
  public static final int OPTION_SOUND_ON_OFF = 3;
  /**
   * @hide Id of the background remove option in quick list
   */
  public static final int OPTION_REMOVE_BACKGROUND = 4;
  /**
   * Layout inflated for this panel, returned by getLayoutResource.
   */
  @LayoutRes
  public final static int layoutResId = R.layout.imgly_panel_tool_menu;
  /**
   * @hide
   */
  public final UiStateMenu menuState;
  /**
   * State models resolved once in the constructor and read by onMenuChanged and
   * QuickListClickListener to decide toggle states and to act on quick-option clicks.
   */
  public final UiConfigMainMenu mainMenuConfig;
  public final VideoState videoState;
  public final TrimSettings trimSettings;
  public final HistoryState historyState;
  /**
   * Stays null until onAttached finds a quickOptionList view in the layout, so every use of it is
   * guarded or runs after attach.
   */
  @Nullable
  public DataSourceListAdapter quickOptionAdapter;
  @Nullable
  public RecyclerView quickOptionList;
  /**
   * Wraps the list from createQuickOptionList(); invalidating it re-runs the QuickOptionFilter,
   * for example when background-removal support changes.
   */
  @Nullable
  public FilteredDataSourceList<OptionItem> filteredQuickOptions;
  /**
   * Starts false and is flipped only by the two background-removal events, whose early returns
   * make a repeated event of the same kind a no-op.
   */
  public boolean backgroundRemovalSupported = false;

  /**
   * @hide
   */
  @Keep
  public MenuToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);

    menuState = stateHandler.getStateModel(UiStateMenu.class);
    mainMenuConfig = stateHandler.getStateModel(UiConfigMainMenu.class);

    videoState = stateHandler.getStateModel(VideoState.class);
    trimSettings = stateHandler.getStateModel(TrimSettings.class);
    historyState = stateHandler.getStateModel(HistoryState.class);
  }

  /**
   * @hide
   */
  @MainThread
  @OnEvent(value = "UiStateMenu.TOOL_STACK_CHANGED", triggerDelay = 30, ignoreReverts = true)
  public void changeQuickOptionVisibility(UiStateMenu menuState) {
    // Null before attach or when the layout has no quick option list.
    if (quickOptionList != null) {
      // The quick list shows only when this panel is at the top of the tool stack; INVISIBLE hides
      // it but keeps its layout space.
      quickOptionList.setVisibility(menuState.getCurrentTool() == this ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * @hide
   */
  @NonNull
  @Override
  public Animator createExitAnimator(@NonNull View v) {
    // Fades the panel out while sliding it down by its own height, over 300 ms.
    ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
    ObjectAnimator positionY = ObjectAnimator.ofFloat(v, "translationY", 0, v.getHeight());

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(alpha, positionY);
    animatorSet.addListener(new SetHardwareAnimatedViews(v));
    animatorSet.setDuration(300);

    return animatorSet;
  }

  /**
   * This method creates a {@link DataSourceArrayList} with QuickOptions which will be displayed in the
   * upper quicklist.
   * <p>
   * You can override this method to return a different list of quick options.
   * The available option ids are the OPTION_ constants of this class.
   *
   * @return DataSourceArrayList that will be displayed in quick menu
   * @see OptionItem
   * @see #OPTION_UNDO
   * @see #OPTION_REDO
   * @see #OPTION_PLAY_PAUSE
   * @see #OPTION_SOUND_ON_OFF
   * @see #OPTION_REMOVE_BACKGROUND
   */
  @NonNull
  public DataSourceArrayList<OptionItem> createQuickOptionList() {
    return mainMenuConfig.getQuickOptionsList();
  }

  /**
   * @hide
   */
  @NonNull
  @Override
  public Animator createShowAnimator(@NonNull View v) {
    // Starts the view faded out and one view-height down.
    ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
    ObjectAnimator positionY = ObjectAnimator.ofFloat(v, "translationY", v.getHeight(), 0);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(alpha, positionY);
    animatorSet.addListener(new SetHardwareAnimatedViews(v));
    // A zero duration makes the panel jump straight to its final visible state.
    animatorSet.setDuration(0);

    return animatorSet;
  }

  /**
   * @hide
   */
  @Override
  public int getHistoryLevel() {
    // Quick-option history saves in QuickListClickListener use this level.
    return 0;
  }

  /**
   * @hide
   */
  @Override
  @Nullable
  public Class<?>[] getHistorySettings() {
    // Builds a double-brace ArrayList of settings classes; the removeIf drops any null entries, so
    // the returned array holds only the non-null classes.
    return new ArrayList<Class>() {{
      add(HelperKt.skipIfNotExists(new TransformSettingsClassSupplier()));
      add(HelperKt.skipIfNotExists("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings"));
      add(HelperKt.skipIfNotExists("ly.img.android.pesdk.backend.model.state.FilterSettings"));
      add(HelperKt.skipIfNotExists(new AudioOverlaySettingsClassSupplier()));
      add(HelperKt.skipIfNotExists(new BackgroundRemovalSettingsClassSupplier()));
      add(HelperKt.skipIfNotExists(new TrimSettingsClassSupplier()));
      add(HelperKt.skipIfNotExists(new LayerListSettingsClassSupplier()));
      add(HelperKt.skipIfNotExists("ly.img.android.pesdk.backend.model.state.FocusSettings"));
      add(HelperKt.skipIfNotExists("ly.img.android.pesdk.backend.model.state.OverlaySettings"));
      add(HelperKt.skipIfNotExists("ly.img.android.pesdk.backend.model.state.FrameSettings"));
      add(HelperKt.skipIfNotExists("ly.img.android.pesdk.backend.model.state.BrushSettings"));
      removeIf(Objects::isNull);
    }}.toArray(new Class<?>[0]);
  }

  /**
   * @hide
   */
  @Override
  public int getLayoutResource() {
    return layoutResId;
  }

  /**
   * Redo
   */
  public void globalRedo() {
    // Redo and undo delegate to the inherited local-state history methods.
    redoLocalState();
  }

  /**
   * Undo
   */
  public void globalUndo() {
    undoLocalState();
  }

  /**
   * @hide
   */
  @Override
  public void onAttached(Context context, @NonNull View rootView) {
    super.onAttached(context, rootView);

    // Main tool list: its items come from the main-menu UI config, and a click reaches onItemClick
    // below.
    UiConfigMainMenu uiConfig = getStateHandler().getSettingsModel(UiConfigMainMenu.class);

    final HorizontalListView optionListView = rootView.findViewById(R.id.optionList);
    DataSourceListAdapter adapter = new DataSourceListAdapter();
    adapter.setData(uiConfig.getToolList());
    adapter.setOnItemClickListener(this);
    optionListView.setAdapter(adapter);

    // The quick list is optional in the layout; without it the adapter and the filtered list stay
    // null and the quick-option code does nothing.
    quickOptionList = rootView.findViewById(R.id.quickOptionList);
    if (quickOptionList != null) {
      quickOptionAdapter = new DataSourceListAdapter();
      filteredQuickOptions = new FilteredDataSourceList<>();
      // Sourced through createQuickOptionList(), so a subclass override changes what the quick
      // list shows.
      filteredQuickOptions.setSource(createQuickOptionList());
      filteredQuickOptions.setFilter(new QuickOptionFilter(this));
      quickOptionAdapter.setData(filteredQuickOptions);
      quickOptionAdapter.setOnItemClickListener(new QuickListClickListener());
      quickOptionList.setAdapter(quickOptionAdapter);
    }

    // Runs once on attach so the toggle icons match the current history, mute, playback and
    // background state before any event arrives.
    onMenuChanged();
  }

  /**
   * When the ai is available this event will invalidate the list of quick items.
   */
  @MainThread
  @OnEvent(value = "BackgroundRemovalState.IS_SUPPORTED")
  public void onBackgroundRemovalAvailable() {
    // Rebuilds the filtered quick list and resets the adapter's spacing when support first becomes
    // available.
    if (backgroundRemovalSupported)
      return;
    backgroundRemovalSupported = true;
    if (filteredQuickOptions != null) {
      filteredQuickOptions.invalidateWrapperList();
      if (quickOptionAdapter != null) {
        quickOptionAdapter.resetSpaces();
      }
    }
  }

  /**
   * When the ai is unavailable this event will invalidate the list of quick items.
   */
  @MainThread
  @OnEvent(value = "BackgroundRemovalState.IS_UNSUPPORTED")
  public void onBackgroundRemovalUnavailable() {
    if (!backgroundRemovalSupported)
      return;
    backgroundRemovalSupported = false;
    if (filteredQuickOptions != null) {
      filteredQuickOptions.invalidateWrapperList();
      if (quickOptionAdapter != null) {
        quickOptionAdapter.resetSpaces();
      }
    }
  }

  /**
   * @hide
   */
  @Override
  public void onDetached() {
  }

  /**
   * Update the state of some quick option items.
   * Especially the items which change their icons,
   * i.e. undo, redo and video play-pause.
   */
  @MainThread
  @OnEvent({"HistoryState.UNDO",
      "HistoryState.REDO",
      "HistoryState.HISTORY_CREATED",
      "TrimSettings.MUTE_STATE",
      "VideoState.VIDEO_START",
      "VideoState.VIDEO_STOP",
      "BackgroundRemovalSettings.REMOVE_BACKGROUND",
  })
  public void onMenuChanged() {
    // Skipped before attach or when the layout has no quick list.
    if (filteredQuickOptions != null) {
      for (OptionItem item : filteredQuickOptions) {
        if (item instanceof ToggleOption) {
          ToggleOption toggleOption = (ToggleOption) item;
          // Each toggle is enabled when its condition holds: undo when an undo state exists at
          // level 0, redo likewise, sound when muted, play/pause while playing. For example, undo
          // after one edit gives true, and an id outside these four gives false.
          boolean enable = toggleOption.getId() == OPTION_REDO && historyState.hasRedoState(0)
              || toggleOption.getId() == OPTION_UNDO && historyState.hasUndoState(0)
              || toggleOption.getId() == OPTION_SOUND_ON_OFF && trimSettings.isMuted()
              || toggleOption.getId() == OPTION_PLAY_PAUSE && videoState.isPlaying();
          // Background removal replaces the value with the setting's own flag; if the settings
          // class cannot be loaded, the error is swallowed and the value from the line above
          // (false for this id) stays.
          if (toggleOption.getId() == OPTION_REMOVE_BACKGROUND) try {
            enable = getStateHandler().get(BackgroundRemovalSettings.class).getRemoveBackground();
          } catch (NoClassDefFoundError ignore) {
          }
          toggleOption.setEnabled(enable);
          // Redraws just this item so its changed icon shows.
          quickOptionAdapter.invalidateItem(toggleOption);
        }
      }
    }
  }

  /**
   * @hide
   */
  @Override
  public void onItemClick(@Nullable ToolItem item) {
    // A null click is ignored; otherwise the tool is opened by its id.
    if (item != null) {
      menuState.openMainTool(item.getId());
    }
  }

  /**
   * Maps quick-option ids to actions; ids not listed in the switch do nothing.
   */
  public class QuickListClickListener implements DataSourceListAdapter.OnItemClickListener<OptionItem> {
    @Override
    public void onItemClick(OptionItem item) {
      switch (item.getId()) {
        case OPTION_UNDO:
          globalUndo();
          break;
        case OPTION_REDO:
          globalRedo();
          break;
        case OPTION_PLAY_PAUSE:
          // Toggles playback by checking the current state rather than tracking it locally.
          if (videoState.isPlaying()) {
            videoState.stopVideo();
          } else {
            videoState.startVideo();
          }
          break;
        case OPTION_SOUND_ON_OFF:
          // Flips the mute flag; onMenuChanged also listens for TrimSettings.MUTE_STATE.
          trimSettings.setMuted(!trimSettings.isMuted());
          break;
        case OPTION_REMOVE_BACKGROUND:
          try {
            // Toggles background removal, then saves a history step at level 0 with the inherited
            // historySettings so it can be undone; if the settings class cannot be loaded, neither
            // call happens.
            getStateHandler().get(BackgroundRemovalSettings.class).toggleRemoveBackground();
            getHistoryState().save(getHistoryLevel(), historySettings);
          } catch (NoClassDefFoundError ignore) {
          }
      }
    }
  }
}
