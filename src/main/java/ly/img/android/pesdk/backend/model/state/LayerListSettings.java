package ly.img.android.pesdk.backend.model.state;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ly.img.android.IMGLY;
import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.pesdk.annotations.ImglyEvents;
import ly.img.android.pesdk.annotations.OnEvent;
import ly.img.android.pesdk.backend.layer.base.LayerI;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.LayerList;
import ly.img.android.pesdk.backend.model.state.manager.RevertibleField;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * This class store the data of layers that are currently selected and given options of layers eg. Background Color.
 * You can add Layer to this class and get a List of all active layer.
 * The active layer can be selected as well as displayed active.
 * Only currently active layer can be in EditMode.
 * <p>
 * A Layer is Static when AbsLayerSettings is in the StateHandler.
 * These layer are parceled as an AbsStaticLayerReferance, not like the other settings instances.
 * </p>
 */
public class LayerListSettings extends ImglySettings {

    /**
     * Rebuilds settings from the parcel form written by writeToParcel.
     */
    public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
        @Override
        public LayerListSettings createFromParcel(Parcel in) {
            return new LayerListSettings(in);
        }

        @Override
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };
    /**
     * Currently active layer, can be null if no layer is active.
     */
    @Nullable
    public AbsUILayerState activeLayer = null;
    /**
     * Currently selected layer, can be be null if no layer is selected.
     */
    @Nullable
    public AbsLayerSettings selectedLayer = null;
    @RevertibleField(strategy = RevertStrategy.SETTINGS_LIST_REVERT)
    private LayerList layerSettingsList = null;
    public float[] backgroundColor = null;
    public boolean backgroundColorSet = false;
    /**
     * Lock for the LayerList
     *
     * @see #acquireLayerReadLock()
     */
    public final ReentrantReadWriteLock.ReadLock layerReadLock;
    /**
     * Lock for the LayerList
     *
     * @see #acquireLayerReadLock()
     */
    public final ReentrantReadWriteLock.WriteLock layerWriteLock;

    { // init Locks for layer List
        // Both locks are views of one ReentrantReadWriteLock, so a writer excludes all readers. A
        // thread that holds the write lock may take it again, which lets reset() call onCreate()
        // and addLayer while it is held.
        ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        layerReadLock = readWriteLock.readLock();
        layerWriteLock = readWriteLock.writeLock();
    }

    /**
     * IMGLY Settings Constructor for initialization
     */
    public LayerListSettings() {
    }

    @SuppressWarnings("unchecked")
    public LayerListSettings(Parcel in) {
        // Reads must stay in the same order as writeToParcel: layer list, then color array, then
        // the flag byte. The list can still hold AbsStaticLayerReferance placeholders until
        // onCreate resolves them.
        super(in);
        layerSettingsList = new LayerList(this);
        in.readList(layerSettingsList, AbsLayerSettings.class.getClassLoader());
        backgroundColor = in.createFloatArray();
        backgroundColorSet = in.readByte() == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The read lock guards the list while it is written
        layerReadLock.lock();
        try {
            // We filter the list here, and transform any singleton layer settings to its own
            // referance.
            List<AbsLayerSettings> list = new ArrayList<>(layerSettingsList.size());
            for (int i = 0; i < layerSettingsList.size(); i++) {
                AbsLayerSettings abs = layerSettingsList.get(i);
                if (abs.excludeInParcel()) {// We don't parcel any instances that want to be excluded
                    continue;
                }
                if (abs.isSingleton()) {
                    list.add(
                            new AbsStaticLayerReferance(abs)
                    );
                } else {
                    list.add(abs);
                }
            }
            // Write order must match the Parcel constructor.
            dest.writeList(list);
            dest.writeFloatArray(backgroundColor);
            dest.writeByte((byte) (backgroundColorSet ? 1 : 0));
        } finally {
            layerReadLock.unlock();
        }
    }

    /**
     * Add a new Layer to list of all active layer.
     * A singleton layer replaces an existing layer of the same class.
     *
     * @param layer the new layer to add
     * @return this
     * @see #bringLayerToFront(AbsLayerSettings)
     */
    public LayerListSettings addLayer(AbsLayerSettings layer) {
        if (layer != null) {
            layerWriteLock.lock();
            // A singleton replaces the first layer of exactly the same class; subclasses do not
            // match. Any other layer first loses an equal entry, so adding it again moves it to
            // the top instead of making a duplicate.
            if (layer.isSingleton()) {
                Class<?> layerClass = layer.getClass();
                AbsLayerSettings existing = null;
                int size = layerSettingsList.size();
                for (int i = 0; i < size; i++) {
                    AbsLayerSettings candidate = layerSettingsList.get(i);
                    if (candidate.getClass() == layerClass) {
                        existing = candidate;
                        break;
                    }
                }
                if (existing != null) {
                    layerSettingsList.remove(existing);
                }
            } else {
                layerSettingsList.remove(layer);
            }
            layerSettingsList.add(layer);
            if (layer.isUnbound()) {
                layer.crossBind(getSettingsHolder());
            }
            // onAttached and the events run after the unlock, so listeners may take the layer
            // locks themselves.
            layerWriteLock.unlock();
            layer.onAttached();
            dispatchEvent(Event.ADD_LAYER);
            dispatchEvent(Event.LAYER_LIST);
        }
        return this;
    }

    /**
     * Add a new Layer to list of all active layer at specific position.
     *
     * @param pos the position to insert the layer
     * @param layer the new layer to add
     * @return this
     * @see #bringLayerToFront(AbsLayerSettings)
     */
    public LayerListSettings addLayer(int pos, AbsLayerSettings layer) {
        // Unlike addLayer(layer), null is not accepted here, and the layer is always cross-bound
        // whether or not it is unbound. pos follows List.add rules: 0 is the bottom of the canvas,
        // size() appends.
        layerWriteLock.lock();
        layerSettingsList.add(pos, layer);
        layer.crossBind(getSettingsHolder());
        layerWriteLock.unlock();
        layer.onAttached();
        dispatchEvent(LayerListSettings.Event.ADD_LAYER);
        dispatchEvent(LayerListSettings.Event.LAYER_LIST);
        return this;
    }

    /**
     * We add a new layer request to the list and set this layer to selected.
     *
     * @return this
     * @see #addLayer(AbsLayerSettings)
     */
    public LayerListSettings addAndSelectLayer(AbsLayerSettings layer) {
        addLayer(layer);
        setSelected(layer);
        return this;
    }

    /**
     * Remove a currently active layer from the Layer list
     *
     * @param layer layer to remove
     * @return this
     */
    public LayerListSettings removeLayer(AbsLayerSettings layer) {
        // REMOVE_LAYER fires while the layer is still in the list. The layer is deselected before
        // removal so it leaves edit mode first.
        dispatchEvent(Event.REMOVE_LAYER);
        if (selectedLayer == layer) {
            setSelected(null);
        }
        layerWriteLock.lock();
        layerSettingsList.remove(layer);
        layerWriteLock.unlock();
        layer.onDetached();
        dispatchEvent(Event.LAYER_LIST);
        return this;
    }

    /**
     * Bring a currently active layer to top of the Layer list
     *
     * @param layer layer to bring to the front
     * @return this
     * @see #addLayer(AbsLayerSettings)
     */
    public LayerListSettings bringLayerToFront(AbsLayerSettings layer) {
        if (layer != null) {
            // BRING_TO_FRONT fires for any non-null layer. LAYER_LIST fires only if the order
            // really changed, meaning the layer was present and not already top.
            dispatchEvent(Event.BRING_TO_FRONT);
            layerWriteLock.lock();
            boolean isChanged = false;
            try {
                int i = layerSettingsList.lastIndexOf(layer);
                if (i != -1 && i != layerSettingsList.topLayerIndex()) {
                    layerSettingsList.remove(layer);
                    layerSettingsList.add(layer);
                    isChanged = true;
                }
            } finally {
                layerWriteLock.unlock();
            }
            if (isChanged) {// The dispatch is done after the unlock
                dispatchEvent(Event.LAYER_LIST);
            }
        }
        return this;
    }

    /**
     * This function locked the onLayer list from this settings class.
     * You should release the Layer after actions are done.
     * <p/>
     * You could use it in this way:
     * <pre>
     * {@code
     * layerListSettings.acquireLayerReadLock();
     * try {
     *     // Do something with the layer list
     * } finally {
     *     layerListSettings.releaseLayerReadLock();
     * }
     * }
     * </pre>
     *
     * @see #releaseLayerReadLock()
     */
    public void acquireLayerReadLock() {
        layerReadLock.lock();
    }

    /**
     * Unlock the read lock from the Layer list
     *
     * @see #acquireLayerReadLock()
     */
    public void releaseLayerReadLock() {
        layerReadLock.unlock();
    }


    /**
     * Returns a current List of all active layer with the layer settings.
     * Please don't change the list without requesting a release to this.
     * If you intent to change the layer you have to use {@link #cloneLayerSettingsList()}
     * And then {@link #removeLayer(AbsLayerSettings)} and add the changed layer with {@link #addLayer(AbsLayerSettings)}
     * <p>
     * This order of Layers is so that first in the array is the first on the canvas.
     * </p>
     * <p>
     * Writing code like:
     * <pre>
     * {@code
     *     List<AbsLayerSettings> layerSettings = layerListSettings.getLayerSettingsList();
     *     for(int i = 0; i < layerSettings.size(); i++) {
     *         layerSettings.get(i);
     *         //do something with the layer
     *     }
     * }
     * </pre>
     * While a other Thread delete elements of the list will throw an Exception.
     * </p>
     *
     * @return the list of all active layer settings
     * @see #acquireLayerReadLock()
     * @see #releaseLayerReadLock()
     * @see #cloneLayerSettingsList()
     */
    public List<AbsLayerSettings> getLayerSettingsList() {
        // This is the live list, not a copy. Hold the read lock while iterating it, or use
        // cloneLayerSettingsList.
        return layerSettingsList;
    }

    /**
     * Clone the the list of all active layer with the layer to a new List.
     * As long you don't get and read the lock from {@link #acquireLayerReadLock()} you could edit the list.
     *
     * @return a copy of all active layer as a new list
     * @see #acquireLayerReadLock()
     * @see #releaseLayerReadLock()
     */
    public List<AbsLayerSettings> cloneLayerSettingsList() {
        // The copy is filled under the read lock and then needs no lock. The layer objects
        // themselves are shared, not copied.
        List<AbsLayerSettings> list = new LayerList(this);
        layerReadLock.lock();
        try {
            list.addAll(layerSettingsList);
        } finally {
            layerReadLock.unlock();
        }
        return list;
    }

    /**
     * Returns -1 if the layer is absent. Reads the live list without the lock.
     */
    public int getZIndexOf(AbsLayerSettings asset) {
        return layerSettingsList.indexOf(asset);
    }

    /**
     * Set the selected Layer to this constructor can be Null.
     * Selecting the already selected layer again dispatches a reselect event.
     *
     * @param asset If not null it needs to be part of the layerSettingsList
     * @return this
     * @see #addLayer(AbsLayerSettings)
     */
    public LayerListSettings setSelected(@Nullable AbsLayerSettings asset) {
        AbsLayerSettings selected = this.selectedLayer;
        // The old selection leaves edit mode before the new one enters it. Clearing the selection
        // resets the canvas mode to the default.
        if (selected != asset) {
            if (selected != null) {
                selected.internalSetInEditMode(false, false);
            }
            this.selectedLayer = asset;
            if (asset != null) {
                asset.internalSetInEditMode(true, false);
            } else {
                getStateModel(EditorShowState.class).setCanvasMode(EditorShowState.DEFAULT_CANVAS_MODE);
            }
            dispatchEvent(Event.SELECTED_LAYER);
        } else if (selected != null && asset != null) {
            Integer mode = selected.layerCanvasMode();
            getStateModel(EditorShowState.class).setCanvasMode(mode == null
                    ? EditorShowState.DEFAULT_CANVAS_MODE
                    : mode);
            dispatchEvent(Event.RESELECTED_LAYER);
        }
        return this;
    }

    /**
     * Deselect a Layer.
     *
     * @param layer If deselect worked, the layer is needed to be the same as selected layer
     */
    public boolean deselect(@NonNull AbsLayerSettings layer) {
        // The active layer is checked before the selected one. setSelected(selectedLayer) passes
        // the current selection, so it takes the reselect path and restores that layer's canvas
        // mode.
        if (activeLayer == layer) {
            activeLayer = null;

            dispatchEvent(Event.ACTIVE_LAYER);
            setSelected(selectedLayer);
            return true;
        } else if (selectedLayer == layer) {
            setSelected(null);

            dispatchEvent(Event.SELECTED_LAYER);
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    public AbsLayerSettings getSelected() {
        return selectedLayer;
    }

    /**
     * The active {@link ly.img.android.pesdk.backend.layer.base.LayerI} is a layer who is displayed active on the
     * preview canvas.
     *
     * @param layer create the data to this layer
     * @return this
     */
    public LayerListSettings setActive(@Nullable AbsUILayerState layer) {
        if (this.activeLayer != layer) {
            if (this.activeLayer != null) {
                activeLayer.internalSetInEditMode(false, false);
            }

            this.activeLayer = layer;

            if (layer != null) {
                activeLayer.internalSetInEditMode(true, false);
            } else {
                getStateModel(EditorShowState.class).setCanvasMode(EditorShowState.DEFAULT_CANVAS_MODE);
            }
            dispatchEvent(Event.ACTIVE_LAYER);
        }
        return this;
    }

    @Nullable
    public AbsLayerSettings getActive() {
        // With no active layer, the selected layer counts as active.
        return activeLayer == null
                ? selectedLayer
                : activeLayer;
    }

    /**
     * Select a Background color.
     * The array needs to have length 3 or 4, with value from 0f - 1f;
     *
     * @param color new color for the Background
     * @return this
     */
    public LayerListSettings setBackgroundRGBColor(float[] color) {
        if (color.length != 3 && color.length != 4) {
            throw new IllegalArgumentException("The color array must have size 3 " +
                    "for RGB or size 4 RGBA, values are in range of 0f - 1f");
        }
        // Always stored as RGBA in a new array. For example {1f, 0.5f, 0f} becomes {1f, 0.5f, 0f,
        // 1f}.
        this.backgroundColor = new float[4];
        backgroundColor[0] = color[0];
        backgroundColor[1] = color[1];
        backgroundColor[2] = color[2];
        // RGB arrays are treated as fully opaque
        backgroundColor[3] = color.length == 4 ? color[3] : 1f;
        this.backgroundColorSet = true;
        dispatchEvent(Event.BACKGROUND_COLOR);
        return this;
    }

    /**
     * Set the color as Interger with {@link android.graphics.Color} Class
     *
     * @param color interger rgba color, parsed from a hex value {@link android.graphics.Color#parseColor(String)}
     * @return this
     */
    public LayerListSettings setBackgroundRGBColor(@ColorInt int color) {
        // Each channel is divided by 255. 0xFF336699 gives {0.2, 0.4, 0.6, 1.0}.
        this.backgroundColor = new float[4];
        backgroundColor[0] = Color.red(color) / 255f;
        backgroundColor[1] = Color.green(color) / 255f;
        backgroundColor[2] = Color.blue(color) / 255f;
        backgroundColor[3] = Color.alpha(color) / 255f;
        this.backgroundColorSet = true;
        dispatchEvent(Event.BACKGROUND_COLOR);
        return this;
    }

    /**
     * Return the Background color as RGBA as float from 0f to 1f.
     */
    public float[] getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Return the Background color as encoded with {@link android.graphics.Color} Class
     *
     * @return the background color as interger rgba color
     */
    @ColorInt
    public int getBackgroundColorInt() {
        // Rounds back to 0..255 per channel, so 0.5f becomes 128. Needs backgroundColor to be
        // non-null.
        return Color.argb(
                Math.round(backgroundColor[3] * 255),
                Math.round(backgroundColor[0] * 255),
                Math.round(backgroundColor[1] * 255),
                Math.round(backgroundColor[2] * 255)
        );
    }

    @Override
    @MainThread
    @SuppressWarnings("WeakerAccess")
    public boolean hasNonDefaults() {
        // Returns true if any layer differs from its defaults; an empty list gives false. It
        // iterates without the read lock, so it relies on the main thread.
        boolean hasNonDefaultValues = false;
        for (AbsLayerSettings layer : layerSettingsList) {
            if (layer.hasNonDefaults()) {
                hasNonDefaultValues = true;
                break;
            }
        }
        return hasNonDefaultValues;
    }

    @Override
    public boolean equals(Object o) {
        // Beyond super.equals, only the layer lists are compared. hashCode uses the same fields,
        // so the two stay consistent.
        Lock readLock = this.layerReadLock;

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        LayerListSettings that = (LayerListSettings) o;

        try {
            readLock.lock();
            return layerSettingsList.equals(that.layerSettingsList);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + layerSettingsList.hashCode();
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reset all layer that are available. See Revertable
     */
    @Override
    public void reset() {
        super.reset();
        // The list is cleared and onCreate re-adds the fixed layers, all under one write lock, so
        // readers never see the empty list.
        layerWriteLock.lock();
        try {
            layerSettingsList.clear();
            onCreate();
        } finally {
            layerWriteLock.unlock();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SettingsHolderInterface settingHandler = getSettingsHolder();
        // The list is created only once. After unparceling, it already exists and holds the loaded
        // entries.
        if (layerSettingsList == null) {// First init
            layerSettingsList = new LayerList(this);
        }
        StateHandler stateHandler = getSettingsHandler();
        if (stateHandler != null) {
            // These layers are inserted at indices 0..n in this order, so they always sit at the
            // bottom of the stack. A missing model (null) is skipped.
            AbsLayerSettings[] first = new AbsLayerSettings[]{
                    stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.ColorPipetteState", AbsLayerSettings.class),
                    stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.FocusSettings", AbsLayerSettings.class),
                    stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.OverlaySettings", AbsLayerSettings.class),
                    stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.TransformSettings", AbsLayerSettings.class)
            };
            // These singletons keep their loaded position if present. Otherwise they are appended
            // on top below.
            AbsLayerSettings[] singletons = new AbsLayerSettings[]{
                    stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.FrameSettings", AbsLayerSettings.class),
                    stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.BrushSettings", AbsLayerSettings.class)
            };

            boolean[] singletonFoundFlags = new boolean[singletons.length];

            int zIndex = 0;
            int max = first.length;
            for (AbsLayerSettings asset : first) {
                if (asset != null) {
                    addLayer(zIndex++, asset);
                }
            }

            List<AbsLayerSettings> loadedSettings = getLayerSettingsList();
            int i;
            // Starts after the fixed bottom layers. Loaded placeholders are resolved to the
            // handler's instances here.
            for (i = zIndex; i < loadedSettings.size(); i++) {
                AbsLayerSettings asset = loadedSettings.get(i);
                if (asset instanceof AbsStaticLayerReferance) {
                    asset = ((AbsStaticLayerReferance) asset).getStatic(stateHandler);
                    loadedSettings.set(i, asset);
                }
                asset.crossBind(settingHandler);

                for (int j = 0; j < singletons.length; j++) {
                    if (singletons[j] == asset) {
                        singletonFoundFlags[j] = true;
                        break;
                    }
                }
                for (int j = 0; j < max; j++) {
                    if (first[j] == asset) { // remove the asset because it is already in
                        // A fixed layer also found in the loaded data was already inserted at the
                        // bottom. The loaded copy is dropped, and i-- keeps the next entry from
                        // being skipped.
                        loadedSettings.remove(i--);
                        break;
                    }
                }
            }

            for (i = 0; i < singletons.length; i++) {
                if (!singletonFoundFlags[i]) {
                    AbsLayerSettings asset = singletons[i];
                    if (asset != null) {
                        addLayer(asset);
                    }
                }
            }
            // A color the user set survives. Otherwise the theme default is applied.
            if (backgroundColor == null || !backgroundColorSet) {
                initBackground();
            }

            // Records this rebuilt list as the baseline used for reverting.
            saveInitState();
        } else {
            int i;
            // Without a state handler, references are resolved through the settings holder.
            // onAttached runs outside the write lock.
            for (i = 0; i < layerSettingsList.size(); i++) {
                layerWriteLock.lock();
                AbsLayerSettings layerSettings;
                try {
                    SettingsHolderInterface holderInterface = getSettingsHolder();
                    layerSettings = layerSettingsList.get(i);
                    if (layerSettings instanceof AbsStaticLayerReferance) {
                        layerSettings = ((AbsStaticLayerReferance) layerSettings).getStatic(holderInterface);
                        layerSettingsList.set(i, layerSettings);
                    }
                    layerSettings.crossBind(holderInterface);
                } finally {
                    layerWriteLock.unlock();
                }
                layerSettings.onAttached();
            }
        }
    }

    public void initBackground() {
        // A user-set color is never replaced by the theme default.
        if (backgroundColorSet) {// do not override a color that is already set
            return;
        }
        int theme = getSettingsModel(UiConfigTheme.class).getTheme();
        // Uses the theme's attribute, falling back to the resource color. The TypedArray must be
        // recycled after use.
        TypedArray a = PESDK.getAppContext().obtainStyledAttributes(theme, new int[]{R.attr.imgly_background_color});
        int defaultColor = IMGLY.getAppResource().getColor(R.color.imgly_background_color);
        int backgroundColor = a.getColor(0, defaultColor);
        a.recycle();
        setBackgroundRGBColor(backgroundColor);
        // The flag is cleared again because setBackgroundRGBColor(int) sets it. This keeps the
        // theme color marked as a default that a later onCreate may replace.
        backgroundColorSet = false;
    }

    /**
     * Check if asset is on top
     *
     * @return true if Asset is at top
     */
    public Boolean isLayerAtTop(AbsLayerSettings asset) {
        layerReadLock.lock();
        try {
            // topLayerIndex may be negative on an empty list, which gives false.
            int i = layerSettingsList.topLayerIndex();
            return i >= 0 && layerSettingsList.get(i) == asset;
        } finally {
            layerReadLock.unlock();
        }
    }

    /**
     * Let all {@link ly.img.android.pesdk.backend.layer.base.LayerI}'s release all its resources.
     */
    public void releaseLayer() {
        layerWriteLock.lock();
        try {
            for (AbsLayerSettings asset : layerSettingsList) {
                // Each layer's creation lock keeps layer creation from running while its layerI is
                // detached and cleared.
                asset.layerCreationLock.lock();
                try {
                    if (asset.layerI != null) {
                        asset.layerI.onDetached();
                    }
                    asset.layerI = null;
                } finally {
                    asset.layerCreationLock.unlock();
                }
            }
        } finally {
            layerWriteLock.unlock();
        }
    }

    /**
     * Notify that the preview is dirty.
     */
    public void callPreviewDirty() {
        dispatchEvent(Event.PREVIEW_DIRTY);
    }

    @MainThread
    @OnEvent("EditorShowState.IMAGE_RECT")
    public final void updateLayersForImageRect(EditorShowState showState) {
        // The read lock only guards iteration. Each layer gets the current stage size and the
        // image rect.
        layerReadLock.lock();
        try {
            Rect imageRect = showState.getImageRect();
            for (AbsLayerSettings asset : layerSettingsList) {
                Rect stageRect = showState.getRealStageRect();
                LayerI layer = asset.getLayer();
                layer.onSizeChanged(stageRect.width(), stageRect.height());
                layer.setImageRect(imageRect);
            }
        } finally {
            layerReadLock.unlock();
        }
    }

    @ImglyEvents
    public static final class Event {
        /**
         * Dispatch this event after the Layer List has changed, when a new layer get
         * added or removed or change the stacking order.
         */
        public static final String LAYER_LIST = "LayerListSettings.LAYER_LIST";

        /**
         * The selected Layer has changed
         */
        public static final String SELECTED_LAYER = "LayerListSettings.SELECTED_LAYER";
        /**
         * Reselected the previous selected layer
         */
        public static final String RESELECTED_LAYER = "LayerListSettings.RESELECTED_LAYER";
        /**
         * The active Layer has changed
         */
        public static final String ACTIVE_LAYER = "LayerListSettings.ACTIVE_LAYER";
        /**
         * A layer is added to the Layer list
         */
        public static final String ADD_LAYER = "LayerListSettings.ADD_LAYER";
        /**
         * A layer is removed to the Layer list
         */
        public static final String REMOVE_LAYER = "LayerListSettings.REMOVE_LAYER";
        /**
         * Move a layer to the front
         */
        public static final String BRING_TO_FRONT = "LayerListSettings.BRING_TO_FRONT";
        /**
         * Dispatched by {@link LayerListSettings#callPreviewDirty()}
         */
        public static final String PREVIEW_DIRTY = "LayerListSettings.PREVIEW_DIRTY";
        public static final String STATE_REVERTED = "LayerListSettings.STATE_REVERTED";
        /**
         * Notify about a change on the BackgroundColor
         */
        public static final String BACKGROUND_COLOR = "LayerListSettings.BACKGROUND_COLOR";
    }
}
