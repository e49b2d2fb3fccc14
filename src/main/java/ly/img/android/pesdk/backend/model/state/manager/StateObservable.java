package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.utils.WeakCallSet;
import ly.img.android.utils.ParcelGuard;

/**
 * Base of every state model. It holds a weak reference to its holder, a bound flag, the product it
 * belongs to and weakly held callbacks. The holder is either a StateHandler or a plain settings
 * holder such as SettingsList.
 */
public abstract class StateObservable<EventEnum extends Enum<?>> {
    @NonNull
    public WeakReference<SettingsHolderInterface> settingsHolderReference = new WeakReference<>(null);
    public boolean bound = false;
    protected boolean isConfigObject = false;
    public final CallbackSet callbacks = new CallbackSet(0);
    public IMGLYProduct product = IMGLYProduct.UNKNOWN;

    public StateObservable(Parcel in) {
        // A null parcel is allowed, and it leaves the product UNKNOWN.
        if (in != null) {
            ParcelGuard.startReadOf(getClass(), in);
            product = (IMGLYProduct) in.readSerializable();
        }
    }

    public StateObservable() {
    }

    @Deprecated()
    @SuppressWarnings("unused")
    public StateObservable(Class<? extends Enum> eventEnum) {

    }

    @CallSuper()
    public void onCreate() {

    }

    /**
     * In This function you can init empty Object witch can NOT called from on init but after the
     * default is set. Good for attach Listener
     */
    @CallSuper()
    public void afterCreate() {

    }

    /**
     * {@link #getSettingsHandler()}.{@link StateHandler#getStateModel(Class)}
     *
     * @param stateClass the state class to get the model of
     * @param <StateClass> the generic class type to assign with the given stateClass as return class
     * @return The corresponding state model instance
     */
    public <StateClass extends StateObservable<?>> StateClass getStateModel(@NonNull KClass<StateClass> stateClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(stateClass));
    }

    /**
     * {@link #getSettingsHandler()}.{@link StateHandler#getStateModel(Class)}
     *
     * @param stateClass the state class to get the model of
     * @param <StateClass> the generic class type to assign with the given stateClass as return class
     * @return The corresponding state model instance
     */
    @NonNull
    public <StateClass extends StateObservable<?>> StateClass getStateModel(@NonNull Class<StateClass> stateClass) throws StateUnboundedException {
        // Resolution order: a StateHandler answers everything, a plain holder answers Settings
        // classes, and a SettingsList answers other state classes. Anything else gets a new
        // unregistered instance on every call.
        SettingsHolderInterface settingsHolder = settingsHolderReference.get();

        if (settingsHolder == null && !bound) {
            throw new StateUnboundedException();
        } else if (settingsHolder instanceof StateHandler) {
            return ((StateHandler) settingsHolder).getStateModel(stateClass);
        } else if (settingsHolder != null && Settings.class.isAssignableFrom(stateClass)) {
            return (StateClass) settingsHolder.getSettingsModel((Class) stateClass);
        } else if (settingsHolder instanceof SettingsList) {
            return ((SettingsList) settingsHolder).getStateModel(stateClass);
        } else {
            try {
                return stateClass.newInstance();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * {@link #getSettingsHandler()}.{@link StateHandler#getStateModel(String)}
     *
     * @param stateClassString the state class name as a string
     * @return The corresponding state model instance
     */
    @Nullable
    public StateObservable<?> getStateModel(@NonNull String stateClassString) throws StateUnboundedException {
        SettingsHolderInterface settingsHolder = getSettingsHolder();
        // A StateHandler answers even if this model was never marked bound. Otherwise an unbound
        // model throws, and a bound one gets a fresh instance from the class's no-arg constructor
        // on each call.
        if (settingsHolder instanceof StateHandler) {
            return ((StateHandler) settingsHolder).getStateModel(stateClassString);
        }

        if (!bound) {
            throw new StateUnboundedException();
        }
        try {
            return (StateObservable<?>) Class.forName(stateClassString).newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@link #getSettingsHandler()}.{@link StateHandler#hasModelNonDefaultValues(Class)}
     *
     * @param stateClass the state class to check
     * @return has the corresponding StateHandler any non default variables
     */
    public boolean hasModelNonDefaultValue(@NonNull Class<? extends Settings<?>> stateClass) {
        SettingsHolderInterface settingsHolder = this.settingsHolderReference.get();
        if (settingsHolder == null && !bound) {
            throw new StateUnboundedException();
        }
        // This is always false unless the holder is a StateHandler.
        if (settingsHolder instanceof StateHandler) {
            return ((StateHandler) settingsHolder).hasModelNonDefaultValues(stateClass);
        } else {
            return false;
        }
    }

    /**
     * {@link #getSettingsHandler()}.{@link StateHandler#hasModelNonDefaultValues(String)}
     *
     * @param stateClass the state class as a string to check
     * @return has the corresponding StateHandler any non default variables
     */
    public boolean hasModelNonDefaultValue(@NonNull String stateClass) throws StateUnboundedException {
        SettingsHolderInterface settingsHolder = this.settingsHolderReference.get();
        if (settingsHolder == null && !bound) {
            throw new StateUnboundedException();
        }
        if (settingsHolder instanceof StateHandler) {
            return ((StateHandler) settingsHolder).hasModelNonDefaultValues(stateClass);
        } else {
            return false;
        }
    }

    /**
     * {@link #getSettingsHolder()}.{@link SettingsHolderInterface#getProduct()}
     *
     * @return The Product corresponding to this StateObserveable
     */
    public final IMGLYProduct getProduct() {
        // A product set by the parcel or by onBind wins. Only UNKNOWN falls back to asking the
        // holder.
        SettingsHolderInterface settingsHolder = getSettingsHolder();
        return product != IMGLYProduct.UNKNOWN || settingsHolder == null ? product : settingsHolder.getProduct();
    }

    /**
     * {@link #getProduct()}.{@link IMGLYProduct#hasFeature}
     *
     * @return true if the Product corresponding to this StateObserveable has the given feature
     */
    public final boolean hasFeature(Feature feature) {
        return getProduct().hasFeature(feature);
    }


    /**
     * Presets the State handler reference can also be uses to clear the state handler reference
     *
     * @param stateHandler The StateHandler to assign with this StateObservable
     */
    public void presetStateHandlerReference(@Nullable StateHandler stateHandler) {
        SettingsHolderInterface holder = settingsHolderReference.get();
        // The old handler is unregistered only when it differs from the new one, so re-presetting
        // the same handler keeps its listener registration.
        if (holder instanceof StateHandler && holder != stateHandler) {
            ((StateHandler) holder).unregisterSettingsEventListener(this);
        }
        // The model counts as unbound until onBind runs again. If the weak reference is then
        // cleared, lookups throw StateUnboundedException.
        bound = false;
        settingsHolderReference = new WeakReference<SettingsHolderInterface>(stateHandler);
    }

    /**
     * bind the StateHandler to this StateObservable
     *
     * @param stateHandler the handler witch will be assigned with this StateObservable
     */
    public void onBind(@NonNull StateHandler stateHandler) {
        IMGLYProduct productTmp = product;
        product = stateHandler.getProduct();
        // A model that already carries a product may not join a handler of another product. An
        // UNKNOWN product is adopted silently.
        if (productTmp != IMGLYProduct.UNKNOWN && product != productTmp) {
            throw new IllegalArgumentException("Mixed Settings, found " + productTmp + " Settings in " + product + " config");
        }
        settingsHolderReference = new WeakReference<SettingsHolderInterface>(stateHandler);

        // The model is marked bound before onCreate, so the hooks can already look up other
        // models. It joins the handler's event listeners only after both hooks have run.
        bound = true;
        onCreate();
        afterCreate();
        stateHandler.registerSettingsEventListener(this);
    }

    /**
     * bind a settings holder to this StateObservable, which marks it as a config object
     *
     * @param settingsHolder the holder witch will be assigned with this StateObservable
     */
    @CallSuper()
    public void onBind(@NonNull SettingsHolderInterface settingsHolder) {
        IMGLYProduct productTmp = product;
        product = settingsHolder.getProduct();
        if (productTmp != IMGLYProduct.UNKNOWN && product != productTmp) {
            throw new IllegalArgumentException("Mixed Settings, found " + productTmp + " Settings in " + product + " config");
        }
        // A model bound to a plain holder is a config object and is never registered as a settings
        // event listener.
        isConfigObject = true;
        settingsHolderReference = new WeakReference<>(settingsHolder);

        bound = true;
        onCreate();
        afterCreate();
    }

    /**
     * Called from the child to unbind the StateHandler form this child
     */
    public void unBind() {
        presetStateHandlerReference(null);
    }

    /**
     * Get the connected StateHandler if bound otherwise null
     *
     * @return the currently assigned state handler
     */
    public StateHandler getSettingsHandler() {
        SettingsHolderInterface settingsHolder = getSettingsHolder();
        if (settingsHolder instanceof StateHandler) {
            return (StateHandler) settingsHolder;
        } else {
            return null;
        }
    }

    /**
     * get the settings holder the weak reference points to
     *
     * @return the currently assigned settings holder or null
     */
    public SettingsHolderInterface getSettingsHolder() {
        return settingsHolderReference.get();
    }

    /**
     * Is this StateObservable unbound
     *
     * @return is unbound
     */
    public boolean isUnbound() {
        // This checks the reference only, not the bound flag. A bound model whose holder was
        // collected reports true.
        return settingsHolderReference.get() == null;
    }

    /**
     * Is the state frozen. If the State is frozen you can not add a callback or change the states
     *
     * @return true if the state is frozen
     */
    public boolean isFrozen() {
        return false;
    }

    public synchronized void addCallback(EventListenerInterface onEventListener) {
        // Adding to a frozen state is only logged and ignored, while removing from one throws.
        if (isFrozen()) {
            Log.w("Settings", getClass().getName() + " Object is frozen and can not have an callback");
            return;
        }
        callbacks.add(onEventListener);
    }

    public synchronized void removeCallback(EventListenerInterface onEventListener) {
        if (isFrozen()) {
            throw new RuntimeException(getClass().getName() + " is frozen and can not have an callback");
        }
        callbacks.remove(onEventListener);
    }

    /**
     * Tests if a stateHandler is bound
     *
     * @return if a state handler is bound
     */
    public boolean hasStateHandler() {
        return (getSettingsHolder() instanceof StateHandler);
    }

    public void dispatchEvent(String eventName) {
        dispatchEvent(eventName, false);
    }

    /**
     * Dispatch an event to the StateHandler witch will check if for example a HistoryState should called.
     * And also call on every CallbackListener added to this StateObservable
     *
     * @param event the event to dispatch
     */
    public void dispatchEvent(String event, boolean forceHistoryState) {
        if (isFrozen()) {
            return;
        }
        StateHandler handler = getSettingsHandler();
        // Without a StateHandler the event goes nowhere, and the model's own callbacks are not
        // called either. The handler is notified before the callbacks.
        if (handler != null) {
            handler.dispatchEvent(event, forceHistoryState);

            for (EventListenerInterface listener : callbacks) {
                listener.onStateChangeEvent(event);
            }
        }
    }

    @CallSuper()
    public void writeToParcel(Parcel out, int flags) {
        // Subclasses must call this first and read in the same order after super(in). The guard
        // marker comes first, then the product.
        ParcelGuard.startWriteOf(getClass(), out);
        out.writeSerializable(product);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This is a set witch only holds weak references to his content
     */
    public static final class CallbackSet extends WeakCallSet<EventListenerInterface> {
        /**
         * The argument is not used.
         */
        public CallbackSet(int ignored) {
        }
    }

    /**
     * Use {@link StateUnboundedException}
     *
     * @see StateUnboundedException
     */
    @Deprecated()
    public static class StateUnbindedException extends RuntimeException {
        public StateUnbindedException() {
            super("This stateClass model must be attached to a StateHandler before you can call this action");
        }
    }

    /**
     * Extends the deprecated exception, so catching either type catches this one.
     */
    public static class StateUnboundedException extends StateUnbindedException {

    }
}
