package ly.img.android.pesdk.backend.model.config;

import android.content.ContentResolver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TypefaceLoader;
import ly.img.android.pesdk.utils.UriHelper;

public class FontAsset extends AbstractAsset {

    /**
     * Overrides loading, so the empty asset path is never used. This font always yields
     * Typeface.DEFAULT.
     */
    public static FontAsset SYSTEM_FONT = new FontAsset("DEFAULT", "") {
        @Override
        @NonNull
        public final Typeface getTypeface() {
            return Typeface.DEFAULT;
        }
    };

    /**
     * Global configured preview Text.
     */
    public static String currentPreviewText;

    @Nullable
    public final String assetPath;
    protected boolean isDirty;
    public float xOffset = 0;
    public float fontScale = 1;

    @Nullable
    public File localFile = null;
    @Nullable
    public Uri externalUri = null;
    /**
     * Guards externalUri and localFile. cacheExternalAsset swaps them, and other threads read
     * them.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * A simple typeface class for this sdk
     *
     * @param identifier The unique name or id of the font
     * @param assetPath  The absolute path in the asset folder
     */
    public FontAsset(@NonNull String identifier, @NonNull String assetPath) {
        super(identifier);
        this.assetPath = assetPath;
    }

    /**
     * A simple typeface class for this sdk
     *
     * @param identifier The unique name or id of the font
     * @param localFile  Create a font asset based on a local file
     */
    public FontAsset(@NonNull String identifier, @NonNull File localFile) {
        super(identifier);
        this.localFile = localFile;
        this.assetPath = null;
    }


    /**
     * A simple typeface class for this sdk
     *
     * @param identifier  The unique name or id of the font
     * @param externalUri creates a font based on an uri content://
     */
    public FontAsset(@NonNull String identifier, @NonNull Uri externalUri) {
        super(identifier);
        // Asset-resource URIs are turned into an asset path, so they load from assets and never
        // need copying.
        if (externalUri != null && UriHelper.isAssetResource(externalUri)) {
            this.externalUri = null;
            this.assetPath = UriHelper.getAssetResourcePath(externalUri);
        } else {
            this.externalUri = externalUri;
            this.assetPath = null;
        }

    }

    /**
     * Save for cacheing local if it is a external resource
     *
     * @return was external resource
     */
    public synchronized boolean cacheExternalAsset() {
        // Returns true only when it actually copied an external URI to a local file. Synchronized,
        // so a second caller waits for the copy and then finds the URI cleared.
        if (externalUri != null && !isLocalAsset()) {
            lock.lock();
            try {
                localFile = UriHelper.copyAsFile(externalUri);
                // The URI is cleared only after localFile is set, so isLocalAsset() turns true
                // once a local file exists.
                externalUri = null;
            } finally {
                lock.unlock();
            }
            return true;
        }
        return false;
    }

    /**
     * this Method copy a external file from a uri to a local file if it was a external file.
     * This method need heavy IO, please call it in a background thread.
     *
     * @return the typeface
     */
    @NonNull
    public Typeface getTypeface() {
        // Snapshot of the field, so the file-scheme check below uses one consistent value.
        Uri externalUri = this.externalUri;

        if (!isLocalAsset()) {
            // The UI thread must not copy. Copying is queued on a worker, keyed per instance, and
            // DEFAULT is returned for now.
            if (ThreadUtils.thisIsUiThread()) {
                Log.e("ImgLySdk", "Please call FontAsset cacheExternalAsset() before you use external asset in main thread.");
                ThreadUtils.getWorker().addTask(new ThreadUtils.SequencedThreadRunnable("font_loader" + System.identityHashCode(FontAsset.this)) {
                    @Override
                    public void run() {
                        Log.e("ImgLySdk", "Preload FontAsset");
                        cacheExternalAsset();
                    }
                });
                return Typeface.DEFAULT;
            }
            cacheExternalAsset();
        } else if (externalUri != null
                && ContentResolver.SCHEME_FILE.equals(externalUri.getScheme())) {
            final String path = externalUri.getPath();
            if (path != null) {
                localFile = new File(path);
            }
        }

        Typeface typeface = null;
        // An asset path wins over a local file when both are set.
        if (assetPath != null) {
            typeface = TypefaceLoader.getTypeface(assetPath);
        } else if (localFile != null) {
            typeface = TypefaceLoader.getTypeface(localFile);
        }

        // Never returns null. A failed load falls back to DEFAULT and logs the asset id.
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
            Log.e("IMGLY", "Font loading error for asset with id: " + this.getId());
        }

        return typeface;
    }

    /**
     * Gets the x-axis offset used to center the text correctly.
     *
     * @return The x-axis offset
     */
    public float getXOffset() {
        return this.xOffset;
    }

    /**
     * The scale of the Font.
     *
     * @return font scaling
     */
    public float getFontScale() {
        return this.fontScale;
    }

    /**
     * Sets the x-axis offset and scaling of the Font.
     *
     * @param xOffset   The x-axis offset
     * @param fontScale The scaling
     */
    public FontAsset setMatrics(float xOffset, float fontScale) {
        this.xOffset = xOffset;
        this.fontScale = fontScale;
        return this;
    }

    @Override
    public final Class<? extends AbstractAsset> getConfigType() {
        return FontAsset.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isLocalAsset() {
        lock.lock();
        try {
            return externalUri == null || UriHelper.isFileResource(externalUri);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.assetPath);
        // The two fields are written under the lock, so a concurrent cache swap cannot split them.
        lock.lock();
        try {
            dest.writeSerializable(this.localFile);
            dest.writeParcelable(this.externalUri, flags);
        } finally {
            lock.unlock();
        }
        dest.writeByte(this.isDirty ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.xOffset);
        dest.writeFloat(this.fontScale);
    }

    public FontAsset(Parcel in) {
        super(in);
        // Fields are read in exactly the order writeToParcel writes them.
        this.assetPath = in.readString();
        this.localFile = (File) in.readSerializable();
        this.externalUri = in.readParcelable(Uri.class.getClassLoader());
        this.isDirty = in.readByte() != 0;
        this.xOffset = in.readFloat();
        this.fontScale = in.readFloat();
    }

    public static final Creator<FontAsset> CREATOR = new Creator<FontAsset>() {
        @Override
        public FontAsset createFromParcel(Parcel source) {
            return new FontAsset(source);
        }

        @Override
        public FontAsset[] newArray(int size) {
            return new FontAsset[size];
        }
    };
}
