package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.NotImplementedError;

import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.MathUtils;

import org.jetbrains.annotations.NotNull;

/**
 * This class is the skeleton of all Settings like classes.
 * It wraps one settings property object from the {@link StateHandler} tree.
 */
public abstract class Settings<EventEnum extends Enum<?>> extends StateObservable<EventEnum> implements Cloneable, Parcelable {
    public final String className;
    public final String revertedEventName;
    protected Map<Field, RevertibleField> revertibleFields;
    public boolean frozen = false;
    public SaveState savedState;
    public final ReentrantLock lock = new ReentrantLock(true);
    public final HashSet<String> pendingEvents = new HashSet<>();
    public SaveState initState = null;
    public boolean revertible;
    public static final String STATE_REVERTED = "STATE_REVERTED";

    {
        // The simple name is the prefix that decides which events dispatchEvent caches.
        className = this.getClass().getSimpleName();
        revertedEventName = className + "." + STATE_REVERTED;
        revertibleFields = new ConcurrentHashMap<>();
    }

    public Settings() {
        revertible = initRevertibleFields();
    }

    @Deprecated
    public Settings(Class<? extends Enum> stateClass) {
        super(stateClass);
        revertible = initRevertibleFields();
    }

    public Settings(Parcel parcel) {
        super(parcel);
        // A null parcel skips reading pending events, but the fields are still scanned.
        if (parcel != null) {
            int size = parcel.readInt();
            for (int i = 0; i < size; i++) {
                pendingEvents.add(parcel.readString());
            }
        }
        revertible = initRevertibleFields();
    }

    /**
     * This method caches settings event before they dispatched to listeners.
     * On a revert all cached events are dispatched again.
     *
     * @param lockedEvent is the name of the event that should be added
     */
    @Override
    public void dispatchEvent(String lockedEvent, boolean forceDisposal) {
        // Only events in this class's own namespace are cached. For a class named "FooSettings",
        // "FooSettings.X" and "FooSettings_X" qualify, but "FooSettingsBar.X" does not. The
        // reverted event is kept out, so it is never replayed from the cache.
        if (lockedEvent.startsWith(className) &&
                lockedEvent.length() > className.length() &&
                !lockedEvent.equals(revertedEventName) &&
                (lockedEvent.charAt(className.length()) == '.' || lockedEvent.charAt(className.length()) == '_')) {
            lock.lock();
            pendingEvents.add(lockedEvent);
            lock.unlock();
        }
        super.dispatchEvent(lockedEvent, forceDisposal);
    }

    /**
     * This method dispatches all pending Event of this setting
     */
    public final void dispatchRevertEvents() {
        lock.lock();
        // Iterate a copy: dispatchEvent below adds each replayed name back into pendingEvents,
        // which would break iteration over the live set. Listeners are also not called while the
        // lock is held.
        HashSet<String> events = new HashSet<>(pendingEvents);
        lock.unlock();

        for (String event : events) {
            dispatchEvent(event, true);
        }
        // Sent once after all replays, so listeners see the reverted event after the individual
        // values have been announced again.
        dispatchEvent(revertedEventName);
    }

    /**
     * This method find all marked values and connect them to a map.
     * This is called on creation and when this settings are bound to a {@link StateHandler}.
     */
    @SuppressWarnings("deprecation")
    public final boolean initRevertibleFields() {
        Class<? extends Settings> selfClazz = getClass();
        // getDeclaredFields only returns fields declared on the concrete class, so annotated
        // fields inherited from a superclass are not collected.
        Field[] declaredFields = selfClazz.getDeclaredFields();
        for (Field field : declaredFields) {

            try {
                boolean isRevertibleField = false;
                RevertibleField revertibleAnnotation = null;
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    if (annotation.annotationType() == RevertibleField.class) {
                        revertibleAnnotation = (RevertibleField) annotation;
                        isRevertibleField = true;
                        break;
                    }
                }
                if (isRevertibleField) {
                    field.setAccessible(true);
                    // Keys are Field objects, so running this again on bind overwrites existing
                    // entries instead of adding duplicates.
                    revertibleFields.put(field, revertibleAnnotation);
                }
            } catch (Exception e) {
                Log.w("Settings", "ValueField \"" + field.getName() + "\" is not revertible.", e);
            }

        }
        // A class counts as revertible if it has at least one annotated field, or is an
        // ImglySettings that reports revertible values.
        return revertibleFields.size() > 0 ||
                (this instanceof ImglySettings && ((ImglySettings) this).getHasRevertibleValues());
    }

    /**
     * Creates a frozen clone of this settings object.
     *
     * @param <StateClass> this is the return type of this method
     * @return the new frozen object or if exception is catch it return this objects currently
     */
    @SuppressWarnings("unchecked")
    public <StateClass extends Settings<?>> StateClass getFrozenSettings() {
        try {
            Settings frozenSettings = (Settings) this.clone();
            // A frozen copy ignores saveState and both revertState methods.
            frozenSettings.frozen = true;
            return (StateClass) frozenSettings;
        } catch (CloneNotSupportedException e) {
            // Without clone support, the live and unfrozen object is returned, so callers cannot
            // rely on the result being frozen.
            return (StateClass) this;
        }
    }

    /**
     * @return are the revert values set and initialized
     */
    public boolean isRevertible() {
        return revertible;
    }

    @Override
    public void onBind(@NonNull @NotNull StateHandler stateHandler) {
        super.onBind(stateHandler);
        revertible = initRevertibleFields();
    }

    /**
     * This method should return if any changes on this Settings compared the Setting object that
     * are passed to the {@link StateHandler}. When you implement a settings class you
     * must call {@link #saveInitState()} immediately after create and set all values on this object.
     * The created initState is used in this method to compare the current values against the save state.
     * Keep in mind that is state is only the reference to the state after #hasChanges() is called,
     * changes of older save objects are lost
     *
     * @return true - if any changes are noticeable or false if no changes are found
     */
    public boolean hasChanges() {
        // The revert object and the init state are set
        if (revertible && initState != null) {
            // Config objects never report changes, even when an initial state was saved.
            return !isConfigObject && initState.nonEquals(new SaveState(this));
        }
        // No revert possible so we present that we have no changes
        return false;
    }

    /**
     * Call this in the constructor if you have changed all values of theses object and
     * dont want to have any changes on this object.
     * If you dont call this method or call it twice your implementation may have problems with
     * the history
     *
     * @see #hasChanges()
     */
    public void saveInitState() {
        if (!isConfigObject && revertible) {
            initState = new SaveState(this);
            // The initial state is also registered with HistoryState, which requires this object
            // to be bound to a state handler.
            getStateModel(HistoryState.class).saveInitialState(getClass(), initState);
        }
    }

    /**
     * Call this if you have changed values that should be reverted if {@link #revertState()}
     * is called.
     *
     * @see #revertState()
     */
    public void saveState() {
        // A frozen object keeps whatever savedState it already had.
        if (!frozen) {
            savedState = createSaveState();
        }
    }

    /**
     * This is part of revert system, it default implementation returns a @{SaveState} the
     * correspondent revert method is @{revertTo}
     *
     * @return a SaveState Object
     */
    public SaveState createSaveState() {
        if (revertible) {
            return new SaveState(this);
        } else {
            // Non-revertible settings produce no save state.
            return null;
        }
    }

    /**
     * this method revert the current values of this object to the values set by calling {@link #saveState()}
     */
    public void revertState() {
        if (frozen) {
            // Ignore frozen state
            return;
        }

        // The frozen check comes first, so a frozen object returns quietly even when it is not
        // revertible.
        if (!revertible) {
            throw new RuntimeException("\n This Settings class is not revertible please check #isRevertible()");
        } else if (savedState == null) {
            Log.w("Settings", "A revert without a saveState are ignored. Please check #hasRevertableState()");
        } else if (savedState.revertTo(this)) {
            // Cached events are replayed only when revertTo reports that at least one value
            // actually changed.
            dispatchRevertEvents();
        }
        // Cleared on every path that does not throw, so each saveState allows at most one revert.
        savedState = null;
    }

    /**
     * This is the revert method of the revert system. It will new set all values of
     * {@code revertible} to this object and dispatches {@link #STATE_REVERTED} additionally
     * every event that have been cached is dispatched again.
     *
     * @param revertible is the new value for this object
     */
    public void revertState(SaveState revertible) {
        if (frozen) {
            // Ignore frozen state
            return;
        }
        // Unlike revertState(), this leaves savedState untouched.
        if (!this.revertible) {
            throw new RuntimeException("\n The Settings class \"" + this.getClass() + "\" is not revertible please check #isRevertible()");
        } else if (revertible == null) {
            Log.w("Settings", "A revert without a saveState are ignored.");
        } else if (revertible.revertTo(this)) {
            dispatchRevertEvents();
        }
    }

    /**
     * Overwrite this with your implementation
     *
     * @return a bool if this Settings values should be marked as changed
     */
    public abstract boolean hasNonDefaults();

    /**
     * This method dispatch one event without forcing it.
     *
     * @param eventName is the name of the event
     */
    @Override
    public void dispatchEvent(String eventName) {
        dispatchEvent(eventName, false);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isFrozen() {
        return frozen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrite this method to reset any step related (dynamic) values.
     * This is helpful if you down want to persist some states for the rendering but
     * other, for example, a gesture or a touch event related values.
     * This reset should take place in all impl of this class
     */
    public void reset() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the count and then the names, matching the reading loop in the Parcel
        // constructor. Data from super is written first because super(parcel) reads it first.
        lock.lock();
        try {
            dest.writeInt(pendingEvents.size());
            for (String event : pendingEvents) {
                dest.writeString(event);
            }
        } finally {
            lock.unlock();
        }
    }

    public <StateClass extends Settings> StateClass getSettingsModel(Class<StateClass> stateClazz) throws StateObservable.StateUnboundedException {
        return super.getStateModel(stateClazz);
    }

    public static class SaveState extends HashMap<String, Object> {
        public final String className;
        public HashSet<String> nonChangeMarkerKeys = new HashSet<>();
        public Object[] valueDump = null;
        public Boolean[] changeMarkers = null;

        /**
         * Use this method to create a save instant of a settings object. You can use this for
         * calculations parallel on the ui thread. Or copy save data around thread save.
         * cause this do nor create a copy of every object and its data
         *
         * @param stateClass the Settings object whose values are dumped
         */
        public SaveState(Settings<?> stateClass) {
            super();
            // Uses the class's toString(), such as "class a.b.FooSettings", not the simple name
            // used for event prefixes.
            className = stateClass.getClass().toString();
            for (Map.Entry<Field, RevertibleField> entry : stateClass.revertibleFields.entrySet()) {
                final Field field = entry.getKey();
                final RevertibleField revertibleAnnotation = entry.getValue();
                try {
                    final Object value = field.get(stateClass);
                    final Object dump = createDumpByStrategy(value, revertibleAnnotation.strategy());

                    // Null dumps, from null values or the NONE strategy, are left out, so such a
                    // field has no key in this map.
                    if (dump != null) {
                        if (revertibleAnnotation.isNonHasChangesMarker()) {
                            nonChangeMarkerKeys.add(field.getName());
                        }
                        // Keys are field names; only one class's declared fields are scanned, so
                        // the names are unique.
                        put(field.getName(), dump);
                    }
                } catch (IllegalAccessException e) {
                    Log.w("Settings", "Value \"" + field.getName() + "\" is not readable.", e);
                }
            }

            if (stateClass instanceof ImglySettings) {
                // valueDump and changeMarkers are parallel arrays indexed alike, and nonEquals
                // depends on that.
                valueDump = ((ImglySettings) stateClass).createValueDump();
                changeMarkers = ((ImglySettings) stateClass).getChangeMarkerList();
            }
        }

        /**
         * {@inheritDoc}
         * Warning this method may not return the num of keys but the number of value containing
         * values.
         *
         * @return the number of values
         */
        @Override
        public int size() {
            // Callers that need the real key count must use super.size() or entrySet().size(), as
            // nonEquals and writeToParcel do.
            return valueDump != null ? valueDump.length : super.size();
        }

        /**
         * This method try to compare the most of the object in this settings
         * It try to find changes based on {@link RevertStrategy}
         *
         * @param otherSaveState the object to compare against
         * @return true if this and the passed save state differ
         */
        public boolean nonEquals(@Nullable SaveState otherSaveState) {
            if (otherSaveState == null) {
                return true;
            }

            // A key present only in the other state is caught by this count check, because the
            // loop below walks only this state's keys. Marker keys still count toward the size.
            if (entrySet().size() != otherSaveState.entrySet().size()) {
                return true;
            }

            for (Map.Entry<String, Object> entry : entrySet()) {
                if (nonChangeMarkerKeys.contains(entry.getKey())) {
                    // Non change marked values are ignored in change detection
                    continue;
                }
                Object thisValue = entry.getValue();
                // A key missing from the other state yields null, which differs from any stored
                // dump because null dumps are never stored.
                Object thatValue = otherSaveState.get(entry.getKey());

                if (valuesDiffer(thisValue, thatValue)) {
                    return true;
                }
            }

            if (valueDump != null) {
                for (int i = 0; i < valueDump.length; i++) {
                    // Assumes both states come from the same settings class, so the other
                    // valueDump is non-null and as long as this one. Only indexes flagged in
                    // changeMarkers are compared.
                    if (changeMarkers[i] && valuesDiffer(valueDump[i], otherSaveState.valueDump[i])) {
                        return true;
                    }
                }
            }

            return false;

        }

        /**
         * Call this to initial all dump values that are {@link ly.img.android.pesdk.backend.model.state.manager.SettingsList}
         *
         * @param stateHandler is needed for retrieve the {@link AbsLayerSettings} instances that are
         *                     bounded in this history
         */
        public void initLayerSettings(@NonNull StateHandler stateHandler) {
            for (Object value : values()) {
                //noinspection unchecked
                if (value instanceof List && !((List) value).isEmpty()) {
                    // The list type is judged by its first element only.
                    if (((List) value).get(0) instanceof SettingsListHistoryItem) {
                        for (SettingsListHistoryItem settingsListHistoryItem : (List<SettingsListHistoryItem>) value) {
                            settingsListHistoryItem.initLayerSettings(stateHandler);
                        }
                    }
                }
            }
        }

        /**
         * This method return the revert values to the state saved in this Class instance. Warning
         * this method return the value instanced of copied
         *
         * @param revertTarget is the Settings class object you want to initialise this state on
         */
        public boolean revertTo(Settings<?> revertTarget) {
            boolean globalHasChanges = false;
            for (Map.Entry<Field, RevertibleField> entry : revertTarget.revertibleFields.entrySet()) {
                final Field field = entry.getKey();
                RevertibleField revertibleField = entry.getValue();
                if (revertibleField.isOnlyHasChangesMarker()) {
                    // The annotation is a has changes marker
                    // this marker should not be reverted. It should serialize it, just for
                    // detection reasons
                    continue;
                }
                try {
                    // thisValue is the saved dump and thatValue the live field value. Only fields
                    // whose values differ are written back.
                    final Object thisValue = get(field.getName());
                    final Object thatValue = field.get(revertTarget);
                    boolean hasChanges = valuesDiffer(thatValue, thisValue);
                    if (hasChanges) {
                        globalHasChanges = true;
                        if (revertibleField.strategy() == RevertStrategy.CLONE_REVERT) {
                            // Cloned again so the target does not share the dump, which keeps the
                            // dump usable for later reverts.
                            field.set(revertTarget, clone(thisValue));
                        } else if (revertibleField.strategy() == RevertStrategy.REVERTIBLE_INTERFACE) {
                            Revertible revertible = (Revertible) thatValue;
                            if (thatValue != null) {
                                // The Revertible restores itself in place, so the field keeps the
                                // same object.
                                revertible.revertState(thisValue);
                            }
                        } else if (revertibleField.strategy() == RevertStrategy.SETTINGS_LIST_REVERT) {
                            if (thisValue instanceof List) {
                                // The live list is cleared and refilled in place, so every holder
                                // of that list sees the result. Saved items that are not
                                // SettingsListHistoryItem are dropped.
                                List list = (List) field.get(revertTarget);
                                if (list != null) {
                                    list.clear();
                                    List<?> listHistoryItems = (List<?>) thisValue;
                                    //noinspection unchecked
                                    for (Object listItem : listHistoryItems) {
                                        if (listItem instanceof SettingsListHistoryItem) {
                                            SettingsListHistoryItem settingsListHistoryItem = (SettingsListHistoryItem) listItem;
                                            settingsListHistoryItem.revertState();
                                            // Each item's own layer object is added back after
                                            // that layer has been reverted in place.
                                            list.add(settingsListHistoryItem.layerSettings);
                                        }
                                    }
                                }

                            }
                        } else if (field.getType().isPrimitive() && thisValue == null) {
                            // We can not reverted this primitive value to null.
                        } else {
                            field.set(revertTarget, thisValue);
                        }
                    }
                } catch (IllegalAccessException e) {
                    Log.w("Settings", "Value \"" + field.getName() + "\" is not revertible.", e);
                }
            }

            if (revertTarget instanceof ImglySettings) {
                // Uses |= so a change found only in the ImglySettings value dump still triggers
                // the revert events.
                globalHasChanges |= ((ImglySettings) revertTarget).restoreValueDump(valueDump);
            }

            return globalHasChanges;
        }

        @SuppressWarnings("unchecked")
        public static boolean valuesDiffer(Object thisValue, Object thatValue) {
            // Checks run in order. One-sided null differs. Collections are compared by size, then
            // by element. Same-class layers always count as equal. Nested Settings are compared
            // through fresh SaveStates. Non-persistent wrappers are compared only when both are
            // Value. After that come identity, equals, nearly equal numbers and
            // RelativeRectFast.similar; anything left over differs. Two nulls count as equal.
            return
                    (thisValue == null || thatValue == null) && thisValue != thatValue ? true :
                            thisValue instanceof List && thatValue instanceof List ?
                                    ((List) thatValue).size() != ((List) thisValue).size() || notEqualsLooper((List) thisValue, (List) thatValue) :
                                    thisValue instanceof Map && thatValue instanceof Map ?
                                            ((Map) thatValue).size() != ((Map) thisValue).size() || notEqualsLooper((Map<Object, Object>) thisValue, (Map) thatValue) :
                                            thisValue instanceof Set && thatValue instanceof Set ?
                                                    ((Set) thatValue).size() != ((Set) thisValue).size() || notEqualsLooper((Set) thisValue, (Set) thatValue) :
                                                    thisValue instanceof AbsLayerSettings && thatValue instanceof AbsLayerSettings && thisValue.getClass() == thatValue.getClass() ?
                                                            false :
                                                            thisValue instanceof Settings && thatValue instanceof Settings ?
                                                                    thisValue.getClass() != thatValue.getClass() || new SaveState((Settings) thisValue).nonEquals(new SaveState((Settings) thatValue)) :
                                                                    thisValue instanceof NonPersistentWrapper && thatValue instanceof NonPersistentWrapper ?
                                                                            (thisValue instanceof NonPersistentWrapper.Value && thatValue instanceof NonPersistentWrapper.Value ?
                                                                                    !thisValue.equals(thatValue) :
                                                                                    false) :
                                                                            thisValue == thatValue ? false :
                                                                                    thisValue.equals(thatValue) ? false :
                                                                                            MathUtils.numbersAlmostEqual(thisValue, thatValue) ? false :
                                                                                                    (thisValue instanceof RelativeRectFast && thatValue instanceof RelativeRectFast ? !((RelativeRectFast) thisValue).similar(thatValue) : true);
        }

        private static boolean notEqualsLooper(Set thisValue, Set thatValue) {
            for (Object thisObject : thisValue) {
                // Set members are matched with contains, so only equals and hashCode apply,
                // without the numeric tolerance of valuesDiffer.
                if (!thatValue.contains(thisObject)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean notEqualsLooper(List thisValue, List thatValue) {
            // Callers compare sizes first, so both lists have this many elements.
            int size = thisValue.size();
            for (int i = 0; i < size; i++) {
                if (valuesDiffer(thisValue.get(i), thatValue.get(i))) {
                    return true;
                }
            }
            return false;
        }

        private static boolean notEqualsLooper(Map<Object, Object> thisValue, Map<Object, Object> thatValue) {
            for (Object key : thisValue.keySet()) {
                // A key missing from thatValue gives null and counts as a difference unless this
                // side's value is null too.
                if (valuesDiffer(thisValue.get(key), thatValue.get(key))) {
                    return true;
                }
            }
            return false;
        }


        @SuppressWarnings({"unchecked", "ConstantConditions"})
        public static Object clone(Object value) {
            if (value != null) {
                // Deep copy by a Parcel round trip. The value must be a type that
                // Parcel.writeValue accepts, or it throws. The value class's loader is used for
                // reading so its classes resolve.
                Parcel parcel = Parcel.obtain();
                parcel.writeValue(value);
                parcel.setDataPosition(0);
                Object newClone = parcel.readValue(value.getClass().getClassLoader());
                // Recycled once read, since the clone no longer depends on the parcel.
                parcel.recycle();
                return newClone;
            }
            return null;
        }

        public static Object createDumpByStrategy(Object value, RevertStrategy strategy) {
            Object dump;
            if (value == null) {
                dump = null;
            } else if (strategy == RevertStrategy.NONE) {
                dump = null;
            } else {
                if (strategy == RevertStrategy.REVERTIBLE_INTERFACE) {
                    dump = ((Revertible) value).createSaveState();
                } else if (strategy == RevertStrategy.CLONE_REVERT) {
                    dump = clone(value);
                } else if (strategy == RevertStrategy.SETTINGS_LIST_REVERT) {
                    dump = cloneSettingsList(value);
                } else if (strategy != RevertStrategy.PRIMITIVE) {
                    // Any other strategy throws instead of storing an unknown dump.
                    throw new NotImplementedError("Strategy: " + strategy.name());
                } else {
                    // PRIMITIVE keeps the reference itself, so a mutable object under this
                    // strategy is shared with the live field.
                    dump = value;
                }
            }

            return dump;
        }

        public static Object cloneSettingsList(Object listValue) {
            if (listValue == null) {
                return null;
            } else if (listValue instanceof List) {
                List list = (List) listValue;
                ArrayList<SettingsListHistoryItem> newList = new ArrayList<>(list.size());
                for (Object settings : list) {
                    // Every element must be an AbsLayerSettings, or this throws
                    // ClassCastException.
                    AbsLayerSettings absLayerSettings = (AbsLayerSettings) settings;
                    // Layers that cannot dump their values are left out, so a later
                    // SETTINGS_LIST_REVERT removes them from the live list.
                    if (absLayerSettings.canDumpValue()) {
                        newList.add(new SettingsListHistoryItem(absLayerSettings));
                    }
                }
                return newList;
            } else {
                throw new RuntimeException("SETTINGS_LIST_REVERT Strategy for type " + listValue.getClass() + " is not possible");
            }
        }




        // ********************************************************************** Parcel write

        public static Object unwrapDumpByStrategy(Object dump, RevertStrategy strategy) {
            Object value;
            if (strategy == RevertStrategy.CLONE_REVERT) {
                // Cloned so the returned value can be changed without touching the dump.
                value = clone(dump);
            } else {
                value = dump;
            }
            return (value);
        }

        /**
         * Writes one dump value, prefixed with a null marker and its class.
         */
        public static void writeDumpItem(Object sourceObject, Parcel dest, int flags) {
            if (sourceObject == null) {
                dest.writeByte((byte) 0);
                return;
            } else {
                dest.writeByte((byte) 1);
                dest.writeSerializable(sourceObject.getClass());
            }

            // Non-persistent wrappers write only the null marker and their class. readDumpItem
            // turns them into NonPersistentWrapper.Empty.INSTANCE, so their content never survives
            // a parcel.
            if (sourceObject instanceof NonPersistentWrapper) {
                return;
            }

            // Branch order must match readDumpItem. Lists are checked before Parcelable and
            // Serializable because common list types such as ArrayList are also Serializable. A
            // type that is both Parcelable and Serializable is handled as Parcelable on both
            // sides.
            if (sourceObject instanceof List) {
                dest.writeInt(((List) sourceObject).size());
                for (Object object : (List) sourceObject) {
                    writeDumpItem(object, dest, flags);
                }
            } else if (sourceObject instanceof SettingsListHistoryItem) {
                ((SettingsListHistoryItem) sourceObject).writeToParcel(dest, flags);
            } else if (sourceObject instanceof Parcelable) {
                dest.writeParcelable((Parcelable) sourceObject, flags);
            } else if (sourceObject instanceof Serializable) {
                dest.writeSerializable((Serializable) sourceObject);
            } else {
                throw new IllegalStateException(
                        "Unsupported type in parcel. " +
                                "Value dump item should be either serializable, parcelable or persistent = false: type = " +
                                sourceObject.getClass()
                );
            }
        }

        /**
         * Writes this save state, its keyed values and its value dump to the parcel.
         */
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order of SaveState(Parcel): class name, marker keys,
            // change markers, keyed entries, then the value dump.
            dest.writeString(className);
            dest.writeSerializable(nonChangeMarkerKeys);
            dest.writeSerializable(changeMarkers);

            Set<Entry<String, Object>> content = entrySet();
            // The entry count comes from super.size() because size() is overridden to report the
            // value dump length; using size() here would throw off the reader's loop in
            // SaveState(Parcel).
            dest.writeInt(super.size());
            for (Entry<String, Object> entry : content) {
                dest.writeString(entry.getKey());
                writeDumpItem(entry.getValue(), dest, flags);
            }
            Object[] dumpedValues = valueDump;
            if (dumpedValues != null) {
                dest.writeInt(dumpedValues.length);
                for (Object value : dumpedValues) {
                    writeDumpItem(value, dest, flags);
                }
            } else {
                // -1 marks a missing value dump, so the reader can tell it apart from an empty
                // array and leave valueDump null.
                dest.writeInt(-1);
            }
        }

        // ********************************************************************** Parcel read

        /**
         * Reads one dump value written by {@link #writeDumpItem(Object, Parcel, int)}.
         */
        public static Object readDumpItem(Parcel source) {

            // Format: byte 0 for null, or byte 1 followed by the class and then a payload that
            // depends on that class.
            final boolean isNotNull = source.readByte() != (byte) 0;

            if (!isNotNull) {
                return null;
            }

            Class<?> clazz = (Class) source.readSerializable();

            if (NonPersistentWrapper.class.isAssignableFrom(clazz)) {
                return NonPersistentWrapper.Empty.INSTANCE;
            } else if (List.class.isAssignableFrom(clazz)) {
                try {
                    int listSize = source.readInt();
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List) clazz.newInstance();

                    for (int i = 0; i < listSize; i++) {
                        list.add(readDumpItem(source));
                    }
                    return list;
                } catch (IllegalAccessException | InstantiationException e) {
                    throw new IllegalStateException("List implementation must have a default constructor!", e);
                }
            } else if (SettingsListHistoryItem.class.isAssignableFrom(clazz)) {
                return new SettingsListHistoryItem(source);
            } else if (Parcelable.class.isAssignableFrom(clazz)) {
                return source.readParcelable(clazz.getClassLoader());
            } else {
                // The payload was written with writeSerializable, so it is read back the same way.
                return source.readSerializable();
            }

        }

        /**
         * Restores a save state written by {@link #writeToParcel(Parcel, int)}.
         */
        public SaveState(Parcel source) {
            super();
            className = source.readString();
            nonChangeMarkerKeys = (HashSet<String>) source.readSerializable();
            changeMarkers = (Boolean[]) source.readSerializable();

            int size = source.readInt();
            for (int i = 0; i < size; i++) {
                String key = source.readString();
                put(key, readDumpItem(source));
            }

            size = source.readInt();
            if (size != -1) {
                // Created only when the writer stored a length, as -1 leaves valueDump null.
                valueDump = new Object[size];
                for (int i = 0; i < valueDump.length; i++) {
                    valueDump[i] = readDumpItem(source);
                }
            }
        }

        /**
         * This class stores an instance of a Layer Setting for serialisation purpose
         */
        public static final class SettingsListHistoryItem {
            @NonNull
            public final Class<? extends AbsLayerSettings> layerSettingsClass;
            @Nullable
            public final SaveState layerSaveState;
            protected AbsLayerSettings layerSettings;

            public SettingsListHistoryItem(@NonNull AbsLayerSettings layerSetting) {
                this.layerSettingsClass = layerSetting.getClass();
                this.layerSettings = layerSetting;

                if (layerSetting.isSingleton() || layerSetting.excludeInParcel()) {
                    // Dont cache the settings class on a singleton AbsLayerSettings.
                    // The state model is a singleton and if excludeInParcel() is set
                    // the settings object are also excluded from serialisation
                    layerSaveState = null;
                } else {
                    // We clad the current state in a save state to allow revert on this
                    // SettingsListHistoryItem
                    layerSaveState = layerSetting.createSaveState();
                }
            }

            public void initLayerSettings(@NonNull StateHandler stateHandler) {
                if (layerSettings == null) {
                    // The layer settings were not restored from the parcel, so take them from the state handler
                    layerSettings = stateHandler.getSettingsModel(layerSettingsClass);
                } else {
                    // IF the layer settings is a singleton or Dont serialise the values
                    // THEN the reference for the settings belong to the current object
                    // ELSE the settings are cloned by unparcel an so have changes in their nested fields
                    layerSettings.onBind(stateHandler);
                }
            }

            /**
             * This method reverts its represented AbsLayerSettings to the stored save state
             */
            public void revertState() {
                // Items without a save state, such as singleton or excluded layers, leave their
                // layer unchanged.
                if (layerSaveState != null) {
                    layerSettings.revertState(layerSaveState);
                }
            }

            @Override
            public String toString() {
                return "SettingsListHistoryItem{" +
                        "layerSettings=" + layerSettingsClass +
                        ", saveState=" + layerSaveState +
                        '}';
            }

            public SettingsListHistoryItem(Parcel source) {
                this.layerSettingsClass = (Class) source.readSerializable();
                // Null when the writer stored no layer because it was a singleton or excluded;
                // initLayerSettings then fetches it from the state handler.
                layerSettings = source.readParcelable(AbsLayerSettings.class.getClassLoader());

                // Read the write our saveStateNull byte info
                boolean isNotNull = source.readByte() == (byte) 1;

                // If the byte was 1 read the serialised data as saveStateData
                if (isNotNull) {
                    layerSaveState = new SaveState(source);
                } else {
                    layerSaveState = null;
                }
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                @NonNull final SettingsListHistoryItem that = (SettingsListHistoryItem) o;
                @Nullable final SaveState thatState = that.layerSaveState;

                // Equality rests on the layer class and the save state, not on the layer object.
                return layerSettingsClass == that.layerSettingsClass &&
                        (layerSaveState != null ? !layerSaveState.nonEquals(thatState) : thatState == null);
            }

            @Override
            public int hashCode() {
                int result = layerSettingsClass.hashCode();
                result = 31 * result + (layerSaveState != null ? 1 : 0);
                return result;
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeSerializable(layerSettingsClass);

                // Singleton and excluded layers are written as null, which the Parcel constructor
                // reads back as a null layer.
                if (layerSettings != null && !layerSettings.excludeInParcel() && !layerSettings.isSingleton()) {
                    dest.writeParcelable(layerSettings, flags);
                } else {
                    dest.writeParcelable(null, flags);
                }

                // A marker byte of 1 comes before the nested save state, and the reader accepts
                // exactly 1 as present.
                if (layerSaveState != null) {
                    dest.writeByte((byte) 1);
                    layerSaveState.writeToParcel(dest, flags);
                } else {
                    dest.writeByte((byte) 0);
                }
            }
        }
    }

}
