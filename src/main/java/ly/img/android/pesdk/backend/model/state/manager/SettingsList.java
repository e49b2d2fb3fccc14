package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.utils.Trace;
import ly.img.android.pesdk.utils.UriHelper;

/**
 * The Class SettingsList is Collection of Settings, witch can be give to many UIs or components.
 * Each component can read out what they need or writes their informations into the Settings.
 * <p>
 * Settings are restore statable object to storage their state.
 * A Settings Instance is created and registered in the SettingsList on the first request through
 * {@link #getStateModel(Class)}.
 */
public class SettingsList implements Parcelable, SettingsHolderInterface, Closeable {

    public final static Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        public SettingsList createFromParcel(final Parcel parcel) {
            return new SettingsList(parcel);
        }

        public SettingsList[] newArray(final int capacity) {
            return new SettingsList[capacity];
        }
    };
    /**
     * Is a lock to force only one thread to parcel a SettingsList at the time
     */
    protected final static Lock settingListParcelLock = new ReentrantLock(true);
    /**
     * Is a static var to set to true if you want an StackTrackeValue of the moment when a
     * SettingsList was created. If set to true You an find the Location of the creation of the
     * SettingsList inside th variable settingsListCreator
     */
    public static boolean DEBUG_SETTINGS_LIST_CREATOR = false;
    protected final HashSet<String> persistentPermissionUris = new HashSet<String>();
    protected Map<Class<? extends StateObservable<?>>, StateObservable<?>> settingsList;
    public boolean saveUriPermissions = false;
    /**
     * The Settings product witch is assign to this settingsList
     */
    public final IMGLYProduct product;
    /**
     * The Reference counter for this SettingsList
     */
    public final AtomicInteger referenceCount = new AtomicInteger(1);
    /**
     * Is a flag that detect if this SettingsList already was released (has no files left for the uri permission).
     * If something access a released SettingsList restoring an Uri.permission can not be guarantee.
     */
    public boolean released = false;
    public File tempFile = null;
    /**
     * If DEBUG_SETTINGS_LIST_CREATOR is true, you may find the creation stacktrace of this SettingsList inside this var
     */
    public String settingsListCreator = "Set SettingsList.DEBUG_SETTINGS_LIST_CREATOR = true, to get a creator StackTrace.";

    /**
     * Instantiates a new empty settingsList.
     *
     * @deprecated Use {@link PhotoEditorSettingsList} instead.
     */
    @Deprecated()
    @kotlin.Deprecated(message = "Please use `new PhotoEditorSettingsList()` instead.")
    public SettingsList() {
        this(IMGLYProduct.PESDK);
    }

    /**
     * Constructor with a given product.
     *
     * @see IMGLYProduct
     */
    public SettingsList(IMGLYProduct product) {
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            settingsListCreator = Trace.stackAll();
        }
        this.product = product;
        // A concurrent map, because the event tracker and lookups can add entries.
        settingsList = new ConcurrentHashMap<>();
        ImglyEventDispatcher.init(this);
    }

    @NonNull
    @Override()
    public SettingsList acquireReference() {
        referenceCount.incrementAndGet();
        return this;
    }

    /**
     * Instantiates a new settings list form a map.
     *
     * @param product      the product of this SettingsList
     * @param settingsList the setting list as a map of classes and settingsModels
     */
    public SettingsList(IMGLYProduct product, Map<Class<? extends StateObservable<?>>, StateObservable<?>> settingsList) {

        if (DEBUG_SETTINGS_LIST_CREATOR) {
            settingsListCreator = Trace.stackAll();
        }

        this.product = product;
        this.settingsList = settingsList;
    }

    /**
     * Restores a SettingsList from a parcel.
     *
     * @param in is parcel the model witch was written with {@link SettingsList#writeToParcel(Parcel,
     *           int)}
     * @see android.os.Parcelable Parcelable
     */
    public SettingsList(Parcel in) {
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            settingsListCreator = Trace.stackAll();
        }
        product = (IMGLYProduct) in.readSerializable();

        Parcel parcel = Parcel.obtain();
        // This static fair lock is shared by every SettingsList. Reading cannot interleave with
        // another instance's writeToParcel or release.
        settingListParcelLock.lock();

        FileInputStream inputStream = null;
        try {
            tempFile = (File) in.readSerializable();

            saveUriPermissions = in.readInt() == 1;

            int uris = in.readInt();
            for (int i = 0; i < uris; i++) {
                persistentPermissionUris.add(in.readString());
            }

            if (tempFile == null) {
                throw new IOException("Settings file is missing");
            }
            inputStream = new FileInputStream(tempFile);


            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            // The file is copied in 16 KiB chunks (16384 bytes) into memory. parcel.unmarshall
            // needs the whole byte array at once.
            int bufferSize = 1024 * 16;
            byte[] buffer = new byte[bufferSize];

            int len;
            while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }

            byteBuffer.flush();

            byte[] parcelBytes = byteBuffer.toByteArray();

            parcel.unmarshall(parcelBytes, 0, parcelBytes.length);
            parcel.setDataPosition(0);

            int size = parcel.readInt();

            Class<? extends StateObservable<?>> key;
            StateObservable<?> model;

            Map<Class<? extends StateObservable<?>>, StateObservable<?>> settingsList = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                key = (Class<? extends StateObservable<?>>) parcel.readSerializable();
                // A null key is skipped and adds no entry, so the map can end up with fewer than
                // size entries.
                if (key != null) {
                    model = (Settings) parcel.readParcelable(key.getClassLoader());
                    settingsList.put(key, model);
                }
            }

            this.settingsList = new HashMap<>(settingsList);

            // Every model is bound before any of them records its initial state. Each snapshot is
            // therefore taken after all models have run onCreate and afterCreate. Binding to this
            // list marks each model as a config object.
            for (StateObservable<?> state : settingsList.values()) {
                state.onBind(this);
            }
            for (StateObservable<?> state : settingsList.values()) {
                if (state instanceof Settings) {
                    ((Settings) state).saveInitState();
                }
            }

            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }

            // After an I/O failure the list starts with no models, and getStateModel creates fresh
            // defaults on demand. The product and URI set read above are kept.
            this.settingsList = new HashMap<>();
        } finally {
            settingListParcelLock.unlock();
            parcel.recycle();
        }
    }

    /**
     * Gets settings instance from the list. For example if you want to edit the Text of the TextFeature
     * you can get the instance of Text.class.
     * Or CropSettings.class, or you can register Objects of your Class to the SettingsList.
     * But your Class needs a default Constructor witch will create a new Instace of your Object witch will be saved.
     *
     * @param <StateClass> Endocument classtype to get
     * @param stateClass   Encodument class of the Object to create or swipe
     * @return The instance for that Object at this SettingsList
     */
    @Override()
    public synchronized <StateClass extends StateObservable<?>> StateClass get(Class<StateClass> stateClass) {
        return getStateModel(stateClass);
    }

    @Override()
    public synchronized <StateClass extends StateObservable<?>> StateClass get(KClass<StateClass> stateClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(stateClass));
    }

    @Override()
    public <StateClass extends Settings<?>> StateClass getSettingsModel(final KClass<StateClass> stateClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(stateClass));
    }

    @NonNull()
    public synchronized <StateClass extends StateObservable<?>> StateClass getStateModel(@NonNull KClass<StateClass> stateClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(stateClass));
    }

    @Override()
    public <StateClass extends Settings<?>> StateClass getSettingsModel(final Class<StateClass> stateClass) {
        return getStateModel(stateClass);
    }

    @NonNull()
    public synchronized <StateClass extends StateObservable<?>> StateClass getStateModel(@NonNull Class<StateClass> stateClass) {
        // The instance is built from the product-specific class, but it is stored under the key
        // class. Requests for either class resolve to the same entry.
        Class<? extends StateObservable> customStateClass = StateHandler.translateClass(product, stateClass);
        Class<? extends StateObservable> classKey = StateHandler.translateToClassKey(stateClass);

        StateClass settings = (StateClass) settingsList.get(classKey);

        if (settings == null) {
            try {
                // this is important to have an empty constructor
                Constructor<? extends StateObservable> constructor;
                try {
                    constructor = customStateClass.getConstructor();
                } catch (Exception e) {
                    throw new RuntimeException("StateClass: \"" + customStateClass + "\" has no default constructor");
                }

                settings = (StateClass) constructor.newInstance();
                // The model is stored before onBind. A lookup made from its onCreate or
                // afterCreate on this thread re-enters the synchronized method and finds this
                // instance instead of building another.
                settingsList.put((Class<? extends StateObservable<?>>) (Class<?>) classKey, settings);
                settings.onBind(this);
                if (settings instanceof Settings) {
                    ((Settings) settings).saveInitState();
                }
            } catch (Exception e) {
                // Any failure here, including a missing no-arg constructor, reaches the caller as
                // a RuntimeException.
                throw new RuntimeException("Error while instance settings class", e);
            }
        }

        return settings;
    }

    /**
     * Get the Settings product of this SettingsList
     *
     * @return the product
     */
    @Override()
    @WorkerThread()
    public IMGLYProduct getProduct() {
        return product;
    }

    /**
     * Check if the product has access to a given feature
     *
     * @param feature The feature to check
     * @return true if the Feature is available in the given product
     */
    @Override()
    public boolean hasFeature(Feature feature) {
        return this.product.hasFeature(feature);
    }

    /**
     * Gets the config file of this SettingsList
     *
     * @return the config of this SettingsList
     */
    public AssetConfig getConfig() {
        return getSettingsModel(AssetConfig.class);
    }

    @Override()
    public boolean getSaveUriPermissions() {
        return saveUriPermissions;
    }

    @Override()
    public void setSaveUriPermissions(final boolean saveUriPermissions) {
        this.saveUriPermissions = saveUriPermissions;
    }

    @Override()
    public void release() {

        // The count starts at 1 and acquireReference adds 1. Cleanup runs only on the release that
        // brings it to 0 or below. The released flag stops later calls from decrementing again or
        // repeating cleanup.
        if (!released && referenceCount.decrementAndGet() <= 0) {
            released = true;
            Lock lock = settingListParcelLock;
            // The shared parcel lock keeps the URI set from being cleared while writeToParcel is
            // filling or writing it.
            lock.lock();
            try {
                UriHelper.internal_releasePermissionsUris(persistentPermissionUris);
                persistentPermissionUris.clear();
            } finally {
                lock.unlock();
            }

            try {
                if (tempFile != null) {
                    tempFile.delete();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // This is a fallback for lists that were never released. With DEBUG_SETTINGS_LIST_CREATOR
        // set, the log includes the stack trace of where the list was created.
        if (!released) {
            Log.e("IMGLY", "Unreleased SettingsList detected. You need to call SettingsList.release() to release the junk files.\n" +
                settingsListCreator);
            release();
        }
        super.finalize();
    }

    /**
     * Calling release.
     */
    @Override
    public void close() throws IOException {
        release();
    }

    @Override()
    public int describeContents() {
        return 0;
    }

    @Override()
    public void writeToParcel(Parcel out, int flags) {
        Lock lock = settingListParcelLock;
        lock.lock();

        Parcel parcel = Parcel.obtain();

        HashSet<String> savedUris = new HashSet<>();
        // While the recorder is set, URI permissions touched by the models during writing are
        // collected into savedUris. Only those URIs are written, after the models.
        if (saveUriPermissions) {
            UriHelper.internal_registerUriPermissionKeepRecorder(savedUris);
        }
        try {
            out.writeSerializable(product);

            parcel.writeInt(settingsList.size());
            for (Map.Entry<Class<? extends StateObservable<?>>, StateObservable<?>> entry : settingsList.entrySet()) {
                // Only Settings entries with a non-null key are written. Other StateObservables,
                // such as an event tracker, are not carried across the parcel.
                if (entry.getValue() instanceof Settings && entry.getKey() != null) {
                    parcel.writeSerializable(entry.getKey());
                    parcel.writeParcelable((Settings) entry.getValue(), flags);
                }
            }

            byte[] bytes = parcel.marshall();

            try {
                File file = File.createTempFile("settingsFile", "dump");
                // The dump file lives in the temp directory and is removed on exit, or earlier
                // when the restored list is released.
                file.deleteOnExit();
                OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    output.write(bytes);
                } finally {
                    output.close();
                }


                out.writeSerializable(file);

                out.writeInt(saveUriPermissions ? 1 : 0);

                out.writeInt(savedUris.size());

                for (String s : savedUris) {
                    out.writeString(s);
                }

            } catch (IOException e) {
                e.printStackTrace();
                out.writeSerializable(null);
                out.writeInt(saveUriPermissions ? 1 : 0);
                out.writeInt(0);
            }
        } finally {
            // The recorder is cleared even on failure, so later URI permission calls are no longer
            // collected into this set.
            UriHelper.internal_registerUriPermissionKeepRecorder(null);
            lock.unlock();
            parcel.recycle();
        }
    }

    /**
     * Sets a custom evenTracker
     *
     * @param eventTracker the eventTracker to assign
     * @return this
     */
    public SettingsList setEventTracker(EventTracker eventTracker) {
        // The tracker is keyed by its runtime class. A second tracker of the same class replaces
        // the first.
        settingsList.put(eventTracker.getClass(), eventTracker);
        eventTracker.onBind(this);

        return this;
    }

    @Override()
    public void reset(@NonNull final Class<? extends Settings<?>> stateClass) {
        // Nothing happens for a class that has never been created in this list.
        Settings settings = (Settings) settingsList.get(stateClass);
        if (settings != null) {
            settings.reset();
        }
    }

    @Override()
    @NonNull()
    public Map<Class<? extends StateObservable<?>>, StateObservable<?>> getAsMap() {
        // This returns the backing map itself, so changes to it change this list.
        return settingsList;
    }

}
