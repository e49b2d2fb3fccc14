/*
 * Tool panel for fine rotation, quarter-turn rotation, horizontal flip and crop aspect choice, all
 * written into the shared TransformSettings taken from the StateHandler. onAttached finds the
 * optional slider, buttons and aspect list, registers this panel as their listener and turns edit
 * mode on. onBeforeDetach turns edit mode off again. User input flows into TransformSettings, and
 * the @OnEvent methods flow back the other way, resyncing the slider and the list selection when
 * the aspect or flip state changes. While the image is flipped, slider values are the negation of
 * the stored offset rotation in both directions.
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

import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.AbstractAsset;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.ToggleableItem;
import ly.img.android.pesdk.ui.transform.R;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;

public class TransformToolPanel extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<AbstractIdItem>, View.OnClickListener, AdjustSlider.AdjustBarChangeListener {
    public static final int layoutResource = R.layout.imgly_panel_tool_transform;
    @NonNull
    public final AssetConfig assetConfig;
    @NonNull
    public final UiConfigAspect uiConfigAspect;
    @NonNull
    public final TransformSettings transformSettings;
    /**
     * The view fields and the adapter stay null until onAttached. The adapter is created only when
     * the layout contains the option list.
     */
    public HorizontalListView optionList;
    public AdjustSlider slider;
    public ImageSourceView horizontalFlipButton;
    public ImageSourceView rotateCCWButton;
    public DataSourceListAdapter adapter;
    /**
     * Compared against the menu's single tool id in createShowAnimator to decide whether the panel
     * appears without animation.
     */
    public static final String TOOL_ID = "imgly_tool_transform";

    @Keep
    public TransformToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        assetConfig = stateHandler.getSettingsModel(AssetConfig.class);
        uiConfigAspect = stateHandler.getSettingsModel(UiConfigAspect.class);
        transformSettings = stateHandler.getSettingsModel(TransformSettings.class);
    }

    @Override
    public int getLayoutResource() {
        return layoutResource;
    }

    /**
     * Called on the main thread when the ASPECT event fires. It looks up the list item whose id
     * matches the current aspect and selects it in the adapter.
     */
    @MainThread
    @OnEvent("TransformSettings.ASPECT")
    public void onAspectChanged() {
        AbstractAsset aspectConfig = transformSettings.getAspectConfig();
        CropAspectItem dataItem = uiConfigAspect.getAspectList().findById(aspectConfig.getId());

        // Toggleable items are given the exact aspect id and invalidated, so the list redraws them
        // in their updated state.
        if (dataItem instanceof ToggleableItem) {
            ((ToggleableItem) dataItem).setById(aspectConfig.getId());
            adapter.invalidateItem(dataItem);
        }

        adapter.setSelection(dataItem);
        // Scrolls to two items before the selection so that neighbours stay visible. For example,
        // a selection at position 5 scrolls to 3, and selections at positions 0 to 2 clamp to 0.
        optionList.scrollToPosition(Math.max(adapter.getSelectedPosition() - 2, 0));
    }

    @Override
    public void onAttached(Context context, @NonNull View panelView) {
        super.onAttached(context, panelView);

        // Edit mode is switched on here and off in onBeforeDetach, so it covers the panel's whole
        // attached life.
        transformSettings.setInEditMode(true);

        slider = panelView.findViewById(R.id.slider);
        optionList = panelView.findViewById(ly.img.android.pesdk.ui.R.id.optionList);
        horizontalFlipButton = panelView.findViewById(R.id.buttonHorizontalFlip);
        rotateCCWButton = panelView.findViewById(R.id.buttonRotateCCW);


        // Any of these views may be absent from the layout. Each null check skips wiring that
        // view.
        if (horizontalFlipButton != null) {
            horizontalFlipButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_horizontal_flip_transform));
            horizontalFlipButton.setOnClickListener(TransformToolPanel.this);
        }

        if (rotateCCWButton != null) {
            rotateCCWButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_rotate));
            rotateCCWButton.setOnClickListener(TransformToolPanel.this);
        }

        if (slider != null) {
            // The slider covers -45 to 45, and those values pass straight, or negated, into
            // setOrientationOffsetRotation.
            slider.setMin(-45);
            slider.setMax(45);
            // updateUi seeds the slider before the change listener is registered, so setting the
            // initial value cannot reach onProgressChanged.
            updateUi();
            slider.setChangeListener(this);
        }

        if (optionList != null) {
            adapter = new DataSourceListAdapter();
            adapter.setData(uiConfigAspect.getAspectList());
            // Preselects the list item whose id matches the aspect currently stored in the
            // settings.
            adapter.setSelection(uiConfigAspect.getAspectList().findById(transformSettings.getAspectConfig().getId()));
            adapter.setOnItemClickListener(TransformToolPanel.this);
            optionList.setAdapter(adapter);
        }

        // Passes the slider's on-screen y coordinate (loc[1] from getLocationOnScreen) to
        // updateStageOverlapping.
        if (slider != null) {
            int[] loc = new int[2];
            slider.getLocationOnScreen(loc);
            updateStageOverlapping(loc[1]);
        }
    }

    /**
     * Also runs when the HORIZONTAL_FLIP event fires, so the slider redisplays the same stored
     * rotation with its new sign. For example, a stored offset of 10 shows as -10 once the image
     * is flipped.
     */
    @MainThread
    @OnEvent("TransformSettings.HORIZONTAL_FLIP")
    public void updateUi() {
        // Returns early when the panel is not attached or the layout has no slider.
        if (slider == null) {
            return;
        }
        // The slider shows the rotation mirrored while the image is flipped horizontally
        if (transformSettings.isHorizontalFlipped()) {
            slider.setValue(-transformSettings.getOrientationOffsetRotation());
        } else {
            slider.setValue(transformSettings.getOrientationOffsetRotation());
        }
    }

    @Override
    public void onDetached() {
    }

    @Override
    public int onBeforeDetach(@NonNull View view, boolean animate) {
        // Edit mode is ended before the superclass performs the detach.
        transformSettings.setInEditMode(false);
        return super.onBeforeDetach(view, animate);
    }

    /**
     * Looks up the clicked item in the CropAspectAsset map. A found asset becomes the new aspect.
     * Otherwise only the item with id imgly_crop_reset resets all transform settings, and every
     * other item is ignored.
     */
    @Override
    public void onItemClick(AbstractIdItem data) {
        CropAspectAsset asset = data.getData(assetConfig.getAssetMap(CropAspectAsset.class));

        if (asset != null) {
            transformSettings.setAspect(asset);
        } else if ("imgly_crop_reset".equals(data.getId())) {
            transformSettings.resetAll();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the action. Any other id does
        // nothing.
        if (v.getId() == R.id.buttonRotateCCW) {
            transformSettings.changeOrientationCCW();
        } else if (v.getId() == R.id.buttonHorizontalFlip) {
            transformSettings.flipHorizontal();
        }
    }

    @Override
    public void onProgressChanged(AdjustSlider seekBar, float current, boolean user) {
        if (transformSettings.isHorizontalFlipped()) {
            transformSettings.setOrientationOffsetRotation(-current);
        } else {
            transformSettings.setOrientationOffsetRotation(+current);
        }
    }

    @NonNull
    @Override
    public Animator createShowAnimator(@NonNull final View view) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f);
        set.playTogether(alphaAnimator, translationYAnimator);

        set.addListener(new SetHardwareAnimatedViews(view));
        // In single-tool mode the duration is 0 and the panel appears at once. Otherwise the fade
        // and slide-up from the view's own height take 300 ms.
        boolean isSingleInvoke = TOOL_ID.equals(getStateHandler().getStateModel(UiStateMenu.class).getSingleToolId());
        set.setDuration(isSingleInvoke ? 0 : 300);
        return set;
    }

    @NonNull
    @Override
    public Animator createExitAnimator(@NonNull final View view) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight());
        set.playTogether(alphaAnimator, translationYAnimator);

        set.addListener(new SetHardwareAnimatedViews(view));

        set.setDuration(300);
        return set;
    }

    @Nullable
    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{TransformSettings.class};
    }
}
