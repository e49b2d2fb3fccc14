/*
 * Runs the text-design editing panel, where the user types text for a new or the selected
 * TextDesignLayerSettings layer. onAttached loads the selected layer's text into a five-line
 * field, measures text with a TextInBoundsDrawer set to the field's font, and starts a
 * global-layout listener. On each layout pass, onGlobalLayout reads the visible screen frame: it
 * lifts the action bar above the keyboard, sizes the content area and sets the field's line count.
 * The show animator opens the keyboard when it ends. onBeforeDetach slides the panel out, stops
 * the listener, hides the keyboard and commits the text: it creates a layer, updates the selected
 * one, or removes it when the text is blank.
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

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign;
import ly.img.android.pesdk.ui.text_design.R;
import ly.img.android.pesdk.ui.utils.ViewUtils;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;
import ly.img.android.pesdk.utils.VectorUtils;

/**
 * The editor tab for text-design
 *
 */
public class TextDesignToolPanel extends AbstractToolPanel implements ViewTreeObserver.OnGlobalLayoutListener,
    TextView.OnEditorActionListener {
  @NonNull
  public final static String TOOL_ID = "imgly_tool_text_design";
  @LayoutRes
  public final static int layoutResId = R.layout.imgly_panel_tool_text_design;
  /**
   * @hide
   */
  public final LayerListSettings layerList;
  /**
   * @hide
   */
  public final UiStateTextDesign textDesignState;
  /**
   * @hide
   */
  public View actionBar = null;
  /**
   * @hide
   */
  public View contentView = null;
  /**
   * @hide
   */
  @Nullable
  public View rootView;
  /**
   * @hide
   */
  @Nullable
  public EditText textInputField;
  /**
   * @hide
   */
  @Nullable
  public TextInBoundsDrawer textDrawer;
  /**
   * @hide
   */
  @Nullable
  public TextDesignLayerSettings layerSettings;

  /**
   * @hide
   */
  public String savedText = "";
  /**
   * @hide
   */
  public View rootContainer;

  /**
   * @hide
   */
  @Keep
  public TextDesignToolPanel(@NonNull StateHandler stateHandler) {
    super(stateHandler);
    // Tool state comes from the state handler; layerList is used to find the edited layer and to
    // add, select or remove layers.
    UiConfigTextDesign config = stateHandler.get(UiConfigTextDesign.class);
    textDesignState = stateHandler.get(UiStateTextDesign.class);

    layerList = stateHandler.get(LayerListSettings.class);
  }

  /**
   * Checks if the current screen is displaying on top of a keyboard and
   * changes the ui offset as far as the keyboard is overlapping the ui.
   * If you want the keyboardheight to be updated realtime call this in
   * {@link AbstractToolPanel#onAttached(Context, View)}
   *
   * @param calculate PE.SDK will calculate the KeyBoard height if true.
   */
  public void checkKeyboardHeight(boolean calculate) {
    // Nothing is registered before onAttached sets rootContainer.
    if (rootContainer == null) {
      return;
    }
    // Remove the current Listener
    rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    // Removing first keeps repeated calls with true from registering the listener twice.
    if (calculate) {
      // add a new listener to calculate the ui
      rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    } else {
      // force to reset the offset
      textInputField.setTranslationY(0f);
      // The action bar is looked up outside this panel's view and may be absent.
      if (actionBar != null) {
        actionBar.setTranslationY(0f);
      }
    }
  }

  /**
   * @hide
   */
  @NonNull
  @Override
  public Animator createExitAnimator(@NonNull View v) {
    // Fades the view out while sliding it down by its height, over 300 ms.
    Animator alpha = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
    Animator positionY = ObjectAnimator.ofFloat(v, "translationY", 0, v.getHeight());

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(alpha, positionY);
    animatorSet.addListener(new SetHardwareAnimatedViews(v));
    animatorSet.setDuration(300);

    return animatorSet;
  }

  /**
   * @hide
   */
  @NonNull
  @Override
  public Animator createShowAnimator(@NonNull View v) {
    // Animates the inner rootView field rather than the passed view, sliding it up from one
    // view-height below.
    AnimatorSet animatorSet = new AnimatorSet();

    animatorSet.playTogether(
        ObjectAnimator.ofFloat(rootView, "alpha", 0, 1),
        ObjectAnimator.ofFloat(rootView, "translationY", rootView.getHeight(), 0)
    );
    animatorSet.addListener(new SetHardwareAnimatedViews(rootView));
    animatorSet.setDuration(300);
    // Opens the keyboard once the show animation finishes; a cancelled animation also ends, so the
    // flag makes that end close the keyboard instead.
    animatorSet.addListener(new Animator.AnimatorListener() {
      public boolean cancelled = false;

      @Override
      public final void onAnimationCancel(Animator animation) {
        cancelled = true;
      }

      @Override
      public final void onAnimationEnd(Animator animation) {
        boolean show = !cancelled;
        switchKeyboardVisibility(show);
      }

      @Override
      public final void onAnimationRepeat(Animator animation) {

      }

      @Override
      public final void onAnimationStart(Animator animation) {

      }
    });

    return animatorSet;
  }

  /**
   * Return the current color.
   *
   * @return the selected color.
   */
  @ColorInt
  public int getColor() {
    // The color applied to new or edited layers is the last text color used, taken from
    // UiStateTextDesign.
    return textDesignState.getLatestUsedTextColor();
  }

  /**
   * @hide
   */
  @Override
  public int getLayoutResource() {
    return layoutResId;
  }

  /**
   * @hide
   */
  @Override
  public void onAttached(Context context, @NonNull View rootView) {
    super.onAttached(context, rootView);

    // rootContainer is the whole panel view used for the layout listener; rootView is the inner
    // view that is animated.
    rootContainer = rootView;
    this.rootView = rootView.findViewById(R.id.rootView);
    contentView = rootView.findViewById(R.id.contentView);
    // The action bar lives outside the panel, so it is found from the window's root view.
    actionBar = rootContainer.getRootView()
        .findViewById(ly.img.android.pesdk.ui.R.id.imglyActionBar);

    textInputField = rootView.findViewById(R.id.textInputField);
    // Multi-line input, five lines until onGlobalLayout sets the count from the space available,
    // with the drawer's emoji filter on the input.
    textInputField.setSingleLine(false);
    textInputField.setLines(5);
    textInputField.setFilters(new InputFilter[]{TextInBoundsDrawer.getEditTextFilterEmoji()});


    // A selected text-design layer puts the panel in edit mode with that layer's text; otherwise
    // layerSettings stays null and detaching creates a new layer.
    final AbsLayerSettings latestSelected = layerList.getSelected();
    String text = "";
    layerSettings = null;
    if (latestSelected instanceof TextDesignLayerSettings) {
      layerSettings = (TextDesignLayerSettings) latestSelected;
      text = layerSettings.getText();
    }

    textInputField.setText(text);
    // Places the cursor after the loaded text.
    textInputField.setSelection(textInputField.getText().length());

    // Start listening for layout changes
    checkKeyboardHeight(true);

    // The drawer's paint copies the field's typeface and size, so its line height matches the
    // field when onGlobalLayout counts how many lines fit.
    textDrawer = new TextInBoundsDrawer();
    final Paint paint = textDrawer.getPaint();
    paint.setTypeface(textInputField.getTypeface());
    paint.setTextSize(textInputField.getTextSize());
  }

  /**
   * @hide
   */
  @Override
  public int onBeforeDetach(@NonNull final View view, boolean fastDetach) {
    // Slides the inner view from its current offset down by its measured height; the 300 ms
    // matches the delay this method returns.
    super.onBeforeDetach(view, fastDetach);
    if (rootView != null) {
      AnimatorSet animatorSet = new AnimatorSet();

      animatorSet.playTogether(
          ObjectAnimator.ofFloat(rootView, "translationY", rootView.getTranslationY(),
              rootView.getMeasuredHeight())
      );
      animatorSet.addListener(new SetHardwareAnimatedViews(view));
      animatorSet.setDuration(300);
      animatorSet.start();
    }

    // Turn off the OnLayoutListener
    checkKeyboardHeight(false);
    //hide the keyboard off screen
    switchKeyboardVisibility(false);

    // A fast detach skips committing, so no layer is created, changed or removed.
    if (!fastDetach && textInputField != null) {
      // Text is trimmed before use: "  hi \n" is stored as "hi", while whitespace-only input
      // counts as empty and removes an edited layer, or adds nothing.
      String text = textInputField.getText().toString().trim();
      if (!text.trim().isEmpty()) {
        if (layerSettings == null) {
          // add new layer
          StateHandler stateHandler = getStateHandler();
          UiStateTextDesign uiStateTextDesign = stateHandler.getStateModel(UiStateTextDesign.class);
          AssetConfig assetConfig = stateHandler.getStateModel(AssetConfig.class);
          // A new layer uses the design layout last chosen in the UI state.
          TextDesign textDesign = assetConfig.requireAssetById(TextDesign.class,
              uiStateTextDesign.getLatestUsedLayoutId());
          TextDesignLayerSettings newLayerSettings = stateHandler.createLayerSettingsModel(TextDesignLayerSettings.class,
              textDesign);

          newLayerSettings.setText(text);
          newLayerSettings.setColor(getColor());
          CanvasSettings canvasSettings = stateHandler.getStateModel(CanvasSettings.class);
          // With auto-select on, the new layer is added and selected; otherwise it is only added
          // and the end state is saved.
          if (canvasSettings.getAutoSelectSprites()) {
            layerList.addAndSelectLayer(newLayerSettings);
          } else {
            layerList.addLayer(newLayerSettings);
            saveEndState();
          }
        } else {
          // An existing layer gets the new text and the current color, then is selected again.
          layerSettings.setText(text);
          layerSettings.setColor(getColor());
          layerList.setSelected(layerSettings);
        }
      } else if (layerSettings != null) {
        layerList.removeLayer(layerSettings);
      }
    }

    // Delay before the detach completes, equal to the slide-out duration.
    return 300;
  }

  /**
   * @hide
   */
  @Override
  public void onDetached() {
    // Keeps the untrimmed text typed last; the next attach starts from the layer's text.
    savedText = textInputField != null ? textInputField.getText().toString() : null;

    // reset any offset for the BottomBar
    View rootView = rootContainer != null ? rootContainer.getRootView() : null;
    // The action bar is looked up again from the window root to clear any keyboard offset left by
    // onGlobalLayout.
    View actionBar = rootView != null ? rootView
        .findViewById(ly.img.android.pesdk.ui.R.id.imglyActionBar) : null;
    if (actionBar != null) {
      actionBar.setTranslationY(0f);
    }
  }

  /**
   * @hide
   */
  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    // Any editor action, such as the keyboard's done key, steps the menu back once, which detaches
    // this panel; returning true consumes the action.
    getStateHandler().getStateModel(UiStateMenu.class).goBackwards(false);
    return true;
  }

  /**
   * This method will catch the current keyboard height and set a translation for the ui,
   * so the keyboard will not overlap the ui on the screen.
   */
  @Override
  public void onGlobalLayout() {
    if (rootContainer == null) {
      return; // Abort since the view has been detached
    }
    // The visible frame shrinks when the keyboard is open; the rect comes from a pool and goes
    // back at the end of this method.
    final Rect r = ViewUtils.obtainScreenVisibleDisplayFrame(rootContainer.getRootView());

    final int[] loc = new int[2];
    // calculate where statusbar should be;
    rootContainer.getLocationOnScreen(loc);
    if (loc[1] < r.top) {
      loc[1] += r.top;
    }

    if (textInputField != null && actionBar != null) {
      if (contentView != null) {
        // The content area fills the visible height minus the action bar, e.g. a 1200 px frame and
        // a 150 px bar give 1050 px.
        float screenHeightWithoutActionbar = r.height() - actionBar.getHeight();
        contentView.getLayoutParams().height = (int) (screenHeightWithoutActionbar);
        contentView.invalidate();

        float actionbarY = ViewUtils.getOriginScreenViewY(actionBar);
        float actionbarEnd = actionbarY + actionBar.getHeight();
        // How far the action bar's bottom lies below the visible bottom, e.g. a bar ending at 1850
        // with the frame ending at 1100 gives 750, so the bar moves up by 750; a bar already in
        // view gives a negative value, and the max keeps the shift at 0.
        float translateToKeyboard = actionbarEnd - r.bottom;

        float translateTo = -Math.max(0f, translateToKeyboard);
        // After moving, the bar's new vertical span is cut out of r, so the height checks below
        // use only the area left beside it.
        actionBar.setTranslationY(translateTo);

        // Remove the intersection from view
        VectorUtils.cutVerticalIntersection(
            r,
            actionBar.getTranslationY() + actionbarY,
            actionBar.getTranslationY() + actionbarEnd
        );

        float contentOriginY = ViewUtils.getOriginScreenViewY(contentView);
        // Only when the bar sits in the upper half of the area left is the content pushed down
        // below it.
        if (actionbarY < r.centerY()) {
          // Push up the input text field with the code above
          contentView.setTranslationY(Math.max(0, actionbarEnd - contentOriginY));
        }

        // Line count is the free height divided by the drawer's line height, at least 1, e.g. (900
        // − 150) / 50 gives 15 lines.
        int maxHeight = Math.max(
            1,
            (int) ((r.height() - actionBar.getHeight()) / textDrawer.getUnsafeLineHeight())
        );

        // Lines are set only when the count changes, since setting them requests a new layout that
        // would fire this listener again.
        if (maxHeight != textInputField.getMaxLines()) {
          textInputField.setMinLines(maxHeight);
          textInputField.setMaxLines(maxHeight);
        }
      }
    }
    // The pooled rect is returned here and must not be used afterwards.
    RectRecycler.recycle(r);
  }

  /**
   * @hide
   */
  public final void switchKeyboardVisibility(boolean open) {
    if (textInputField != null) {
      // Opening focuses the field, then asks for the keyboard implicitly; closing hides it through
      // the field's window token.
      InputMethodManager manager = (InputMethodManager) PESDK.getAppSystemService(
          Context.INPUT_METHOD_SERVICE);
      if (open) {
        textInputField.requestFocusFromTouch();
        manager.showSoftInput(textInputField, InputMethodManager.SHOW_IMPLICIT);
      } else {
        manager.hideSoftInputFromWindow(textInputField.getWindowToken(), 0);
      }
    }
  }
}
