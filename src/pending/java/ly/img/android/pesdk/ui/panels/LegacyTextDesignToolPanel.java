/*
 * Text entry panel that creates or edits a text-design layer. On attach it fills a multi-line
 * field with the selected layer's text, or leaves it empty for a new layer. It selects the
 * matching color and registers a global layout listener that, while the keyboard is up, fits the
 * content into the visible frame and lifts the action bar and color list above the keyboard. The
 * show animation raises the keyboard when it ends without cancel, and the editor action key steps
 * back in the menu. onBeforeDetach slides the panel out, drops the listener and the keyboard, and
 * stores the color. Unless reverting, it creates, updates or removes the layer from the trimmed
 * text. textColor is shared by the color click listener and onBeforeDetach.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.model.chunk.RectRecycler;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CanvasSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer;
import ly.img.android.pesdk.backend.text_design.layout.TextDesign;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.text_design.R;
import ly.img.android.pesdk.ui.utils.ViewUtils;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;
import ly.img.android.pesdk.utils.VectorUtils;

/**
 * This is the tool where you can add new text layer.
 */
public class LegacyTextDesignToolPanel extends AbstractToolPanel implements ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {
  /**
   * Id of the layout of this panel
   */
  public static final int layoutResource = R.layout.imgly_panel_tool_text_design;
  /**
   * Tool id
   */
  public static final String TOOL_ID = "imgly_tool_text_design_legacy";
  public final UiConfigTextDesign uiConfig;
  public final LayerListSettings layerList;
  /**
   * Selected text layer at attach, or null when the panel will create a new layer; onBeforeDetach
   * branches on it.
   */
  public TextDesignLayerSettings settings;
  public View parentView;
  /**
   * Found through the root view, outside this panel's own layout.
   */
  public View actionBar = null;
  public View contentView = null;
  public RecyclerView colorList;
  public EditText textInput;
  public View rootView;
  @SuppressWarnings("FieldCanBeLocal")
  public DataSourceListAdapter colorAdapter;
  /**
   * Used only for its paint's line height, to work out how many lines fit.
   */
  public TextInBoundsDrawer textDrawer;

  // Color of this session and the last typed text
  public int textColor = 0;
  public String pendingText = "";

  @Keep
  public LegacyTextDesignToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);
    this.uiConfig = stateHandler.getStateModel(UiConfigTextDesign.class);
    this.layerList = stateHandler.getSettingsModel(LayerListSettings.class);
  }

  /**
   * Step 3 - Listen on the global view tree changes to support ime on full-screen layout
   */
  @Override
  public void onGlobalLayout() {
    // Layout callbacks before attach have nothing to fit.
    if (parentView == null) {
      return;
    }

    // The frame comes from RectRecycler and is handed back on every exit path, which is why each
    // early return recycles it.
    Rect visibleDisplayFrame = ViewUtils.obtainScreenVisibleDisplayFrame(parentView.getRootView());
    int[] location = new int[2];
    parentView.getLocationOnScreen(location);
    if (location[1] < visibleDisplayFrame.top) {
      location[1] += visibleDisplayFrame.top;
    }

    if (textInput == null || actionBar == null) {
      RectRecycler.recycle(visibleDisplayFrame);
      return;
    }

    if (contentView == null) {
      RectRecycler.recycle(visibleDisplayFrame);
      return;
    }
    // Fit the content view into the visible display frame
    contentView.getLayoutParams().height = (visibleDisplayFrame.height() - actionBar.getHeight());
    contentView.invalidate();

    float y = ViewUtils.getOriginScreenViewY(actionBar);
    float bottomY = actionBar.getHeight() + y;

    // Lifts the bar only by the part the keyboard covers. For example, a bar bottom at 1800 with a
    // frame bottom at 1100 gives a translation of -700; a negative diff gives 0.
    float diff = bottomY - visibleDisplayFrame.bottom;
    actionBar.setTranslationY(0 - Math.max(0, diff));

    // Remove the covered part from the visible frame
    VectorUtils.cutVerticalIntersection(
        visibleDisplayFrame,
        y + actionBar.getTranslationY(),
        bottomY + actionBar.getTranslationY()
    );

    // The color list is measured against the frame already reduced by the bar, so it stacks above
    // the bar instead of overlapping it.
    float y2 = ViewUtils.getOriginScreenViewY(colorList);
    float bottomY2 = colorList.getHeight() + y2;

    float diff2 = bottomY2 - visibleDisplayFrame.bottom;
    colorList.setTranslationY(0 - Math.max(0, diff2));

    // Remove the covered part from the visible frame
    VectorUtils.cutVerticalIntersection(
        visibleDisplayFrame,
        y2 + colorList.getTranslationY(),
        bottomY2 + colorList.getTranslationY()
    );

    float y3 = ViewUtils.getOriginScreenViewY(contentView);
    // Only when the bar sits in the upper half of the frame is the content pushed down below the
    // bar's bottom; Math.max stops it moving up.
    if (y < visibleDisplayFrame.centerY()) {
      float translation = Math.max(0, bottomY - y3);
      contentView.setTranslationY(translation);
    }

    // The line count comes from the reduced frame minus the bar height, at least 1. For example,
    // (1050 - 150) / 50 gives 18 lines. Min and max are set equal for a fixed height, and only on
    // change, so each callback does not request another layout.
    int lines = Math.max(1, (int) ((visibleDisplayFrame.height() - actionBar.getHeight()) / textDrawer.getUnsafeLineHeight()));
    if (lines != textInput.getMaxLines()) {
      textInput.setMinLines(lines);
      textInput.setMaxLines(lines);
    }

    RectRecycler.recycle(visibleDisplayFrame);
  }

  /**
   * Step 2 - Listen on the global view tree changes to support ime on full-screen layout
   */
  public void checkKeyboardHeight(boolean add) {
    if (parentView != null) {
      parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      if (add) {
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
      } else {
        textInput.setTranslationY(0);
        if (actionBar != null) {
          actionBar.setTranslationY(0);
        }
      }
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any editor action, such as Done, leaves the tool through goBackwards(false); returning true
    // consumes the event.
    getStateHandler().getStateModel(UiStateMenu.class).goBackwards(false);
    return true;
  }

  @Override
  @NonNull
  public Animator createShowAnimator(@NonNull final View implementationView) {
    // rootView fades in while sliding up from its own height over 300 ms.
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(rootView, "alpha", 0, 1),
        ObjectAnimator.ofFloat(rootView, "translationY", rootView.getHeight(), 0)
    );
    animatorSet.addListener(
        new SetHardwareAnimatedViews(rootView)
    );
    animatorSet.setDuration(300);

    animatorSet.addListener(
        new Animator.AnimatorListener() {
          // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
          // show from raising the keyboard.
          private boolean cancel = false;

          @Override
          public final void onAnimationStart(Animator animation) {
          }

          @Override
          public final void onAnimationEnd(Animator animation) {
            switchKeyboardVisibility(!cancel);
          }

          @Override
          public final void onAnimationCancel(Animator animation) {
            cancel = true;
          }

          @Override
          public final void onAnimationRepeat(Animator animation) {
          }
        }
    );
    return animatorSet;
  }

  @Override
  @NonNull
  public Animator createExitAnimator(@NonNull final View implementationView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(implementationView, "alpha", 1, 0),
        ObjectAnimator.ofFloat(implementationView, "translationY", 0, implementationView.getHeight())
    );
    animatorSet.addListener(
        new SetHardwareAnimatedViews(implementationView)
    );
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  public int getLayoutResource() {
    return layoutResource;
  }

  @Override
  public void onAttached(Context appContext, @NonNull View implementationView) {
    super.onAttached(appContext, implementationView);
    this.parentView = implementationView;
    this.actionBar = parentView.getRootView().findViewById(ly.img.android.pesdk.ui.R.id.imglyActionBar);

    textInput = implementationView.findViewById(R.id.textInputField);
    rootView = implementationView.findViewById(R.id.rootView);
    colorList = implementationView.findViewById(R.id.rv_text_colors);
    contentView = implementationView.findViewById(R.id.contentView);

    // Five lines to start; onGlobalLayout later replaces the count to fit the visible frame.
    textInput.setSingleLine(false);
    textInput.setLines(5);

    // Filter emojis
    textInput.setFilters(new InputFilter[]{TextInBoundsDrawer.getEditTextFilterEmoji()});

    final String initialText;
    final int textColor;

    AbsLayerSettings layerSettings = layerList.getSelected();

    // An existing layer supplies its own color and text; a new one starts from the last used
    // color.
    if (layerSettings instanceof TextDesignLayerSettings) {
      TextDesignLayerSettings settings = (TextDesignLayerSettings) layerSettings;
      this.settings = settings;
      textColor = settings.getColor();
      initialText = settings.getText();
    } else {
      this.settings = null;
      textColor = getStateHandler().getStateModel(UiStateTextDesign.class).getLatestUsedTextColor();
      initialText = "";
    }

    // Start from the layer's color or the last used color
    this.textColor = textColor;
    // The layer's text, or the empty default for a new layer.
    String text = initialText;

    textInput.setText(text);
    // Puts the cursor after the existing text.
    textInput.setSelection(textInput.getText().length());

    /*
     * Step 1 - Listen on the global view tree changes to support ime on full-screen layout
     */
    checkKeyboardHeight(true);

    textDrawer = new TextInBoundsDrawer();
    Paint textPaint = textDrawer.getPaint();
    // Matching the field's typeface and size makes the drawer's line height equal to the field's
    // line height.
    textPaint.setTypeface(textInput.getTypeface());
    textPaint.setTextSize(textInput.getTextSize());

    colorAdapter = new DataSourceListAdapter();
    colorAdapter.setData(uiConfig.getTextColorList());
    // Marks and scrolls to the first color equal to the start color; if none matches, nothing is
    // marked.
    for (ColorItem color : uiConfig.getTextColorList()) {
      if (color.getData().getColor() == textColor) {
        colorAdapter.setSelection(color);
        colorList.scrollToPosition(colorAdapter.getPosition(color));
        break;
      }
    }
    colorList.setAdapter(colorAdapter);
    colorAdapter.setOnItemClickListener(
        new DataSourceListAdapter.OnItemClickListener<ColorItem>() {
          @Override
          public void onItemClick(ColorItem item) {
            // Only the panel field changes here; the color reaches the layer in onBeforeDetach.
            LegacyTextDesignToolPanel.this.textColor = item.getData().getColor();
          }
        }
    );
  }

  @Override
  public void onDetached() {
    EditText exitEditText = textInput;
    // The last typed text; the next attach starts from the layer's text.
    pendingText = exitEditText != null ? exitEditText.getText().toString() : null;

    View rootView = parentView != null ? parentView.getRootView() : null;
    // The action bar is looked up again from the root view and its keyboard lift is cleared.
    View actionBar = rootView != null ? rootView.findViewById(ly.img.android.pesdk.ui.R.id.imglyActionBar) : null;
    if(actionBar!= null) {
      actionBar.setTranslationY(0);
    }
  }

  @Override
  public int onBeforeDetach(@NonNull View implementationView, boolean revertChanges) {
    super.onBeforeDetach(implementationView, revertChanges);
    if (revertChanges) {
      // Reverting clears the layer selection.
      layerList.setSelected(null);
    }

    if (rootView != null) {
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(
          ObjectAnimator.ofFloat(rootView, "translationY", rootView.getTranslationY(), rootView.getMeasuredHeight())
      );
      animatorSet.addListener(
          new SetHardwareAnimatedViews(implementationView)
      );
      animatorSet.setDuration(300);
      animatorSet.start();
    }

    // The listener is removed before the keyboard hides, so the closing keyboard does not trigger
    // the layout fitting again.
    checkKeyboardHeight(false);
    switchKeyboardVisibility(false);

    StateHandler stateHandler = getStateHandler();
    final UiStateTextDesign uiStateTextDesign = stateHandler.getStateModel(UiStateTextDesign.class);
    // The color is stored even when reverting.
    uiStateTextDesign.setTextColor(textColor);

    if (!revertChanges && textInput != null) {
      // Text is trimmed, so whitespace-only input counts as empty.
      final String text = textInput.getText().toString().trim();
      int textColor = this.textColor;
      if (!text.trim().isEmpty()) {
        if (settings == null) {
          StateHandler sHandler = getStateHandler();
          UiStateTextDesign uiStateTextDesignStickerConfig = sHandler.getStateModel(UiStateTextDesign.class);
          AssetConfig assetConfig = sHandler.getStateModel(AssetConfig.class);
          // A new layer is built from the TextDesign asset whose id is the latest used layout id.
          TextDesignLayerSettings settings = (TextDesignLayerSettings) sHandler.createLayerSettingsModel(
              TextDesignLayerSettings.class,
              assetConfig.requireAssetById(TextDesign.class, uiStateTextDesignStickerConfig.getLatestUsedLayoutId())
          );
          settings.setText(text);
          settings.setColor(textColor);

          CanvasSettings canvasSettings = stateHandler.getStateModel(CanvasSettings.class);
          // With auto-select the layer is added and selected; otherwise it is added and the step
          // is closed with saveEndState.
          if (canvasSettings.getAutoSelectSprites()) {
            layerList.addAndSelectLayer(settings);
          } else {
            layerList.addLayer(settings);
            saveEndState();
          }
        } else {
          settings.setText(text);
          settings.setColor(textColor);
          layerList.setSelected(settings);
        }
      } else if (settings != null) {
        // Clearing an existing layer's text deletes that layer.
        layerList.removeLayer(settings);
      }
    }

    // The 300 returned here matches the 300 ms slide-out.
    return 300;
  }

  public final void switchKeyboardVisibility(boolean enable) {
    // Showing needs focus on the field first; hiding uses the field's window token.
    if (textInput != null) {
      InputMethodManager imm = (InputMethodManager)
          PESDK.getAppSystemService(Context.INPUT_METHOD_SERVICE);
      if (enable) {
        textInput.requestFocusFromTouch();
        imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
      } else {
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
      }
    }
  }
}
