package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri

import androidx.annotation.AnyThread
import androidx.annotation.CallSuper

import ly.img.android.IMGLY
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.kotlin_extension.IntentHelper

/**
 * This wrapper for an native / {@link android.content.Intent} let you read
 * meta data or saved items from this {@link EditorSDKResult}
 *
 * check the {@link ly.img.android.IMGLYProduct} field
 * to see what actions has been made
 *
 */
class EditorSDKResult
/**
 * To read inputField and output data value from an Intent you have to create a EditorSDKResult before.
 *
 * To write data, you can use the {@link EditorSDKResult.Builder}
 *
 * @param intent is the EditorIntent from the Activity result
 * @throws EditorSDKResult.NotAnImglyResultException if the intent does not contain EditorSDKResult data
 */
@Throws(EditorSDKResult.NotAnImglyResultException::class)
constructor(
        /**
         * Thous is the native intent of the Result
         */
        var intent: Intent
) {
    private val productField = ResultField.PRODUCT
    private val sourceUriField = ResultField.SOURCE_URI
    private val resultUriField = ResultField.RESULT_URI
    private val resultStatusField = ResultField.RESULT_STATUS
    private val settingsListResultField = ResultField.SETTINGS_LIST

    /**
     * Status of this result
     */
    var resultStatus: Status
        get() = IntentHelper.read(intent, resultStatusField.key, Status::class) as Status
        internal set(value) = IntentHelper.write(intent, resultStatusField.key, Status::class, value)

    /**
     * Get which IMGLY product had been used.
     */
    var product: IMGLYProduct
        get() = IntentHelper.read(intent, productField.key, IMGLYProduct::class) as IMGLYProduct
        internal set(value) {
            IntentHelper.write(intent, productField.key, IMGLYProduct::class, value)
        }

    /**
     * The uri of the inputField, it can be null
     */
    var sourceUri: Uri?
        get() = IntentHelper.read(intent, sourceUriField.key, Uri::class) as Uri?
        internal set(value) = IntentHelper.write(intent, sourceUriField.key, Uri::class, value)

    /**
     * The uri of the result, it can be null.
     *
     * use {@link sourceUri} to get the inputField uri.
     */
    var resultUri: Uri?
        get() = IntentHelper.read(intent, resultUriField.key, Uri::class) as Uri?
        internal set(value) = IntentHelper.write(intent, resultUriField.key, Uri::class, value)

    /**
     * Settings list stored in the intent
     */
    private var settingsListField: SettingsList
        get() = IntentHelper.read(intent, settingsListResultField.key, SettingsList::class) as SettingsList
        set(value) = IntentHelper.write(intent, settingsListResultField.key, SettingsList::class, value)

    /**
     * Get the edited image settings.
     *
     * Once read, the caller owns the settings list and it is no longer released on finalize.
     */
    val settingsList: SettingsList
        get() {
            // Cleared before reading, so the caller takes ownership and finalize will not release
            // a list that is in use.
            settingsListOwned = false
            return settingsListLazy.value
        }

    /**
     * Keys under which the result values are stored in the intent
     */
    enum class ResultField {
        RESULT_STATUS,
        SETTINGS_LIST,
        SOURCE_URI,
        RESULT_URI,
        PRODUCT;

        /**
         * The enum name is the extra key, so renaming a constant breaks reading intents written
         * with the old name and changes LegacySupport values.
         */
        val key = name
    }

    /**
     * Status in witch the Editor has been leaved, you should check this value
     * before you recognise the other values as valid.
     */
    enum class Status {
        CANCELED,
        CANCELED_BY_SYSTEM,
        DONE_WITHOUT_EXPORT,
        EXPORT_STARTED,
        EXPORT_DONE,
    }

    val resultIsDifferentThanSource: Boolean
        get() = resultDifferentThanSourceLazy.value

    /**
     * This is an Exception that would be thrown if it has been tried to
     * read data from an {@link Intent} without EditorSDKResult data
     */
    class NotAnImglyResultException : RuntimeException("This intent is not an EditorSDKResult.")

    private var settingsListOwned: Boolean = true
    @AnyThread
    @CallSuper
    protected fun finalize() {
        // Only a list never handed out through settingsList is released. If it has not been read
        // yet, this reads it from the intent first.
        if (settingsListOwned) {
            this.settingsListLazy.value.release()
        }
    }
    // The first read is cached, so a later setSettingsList on the same intent is not seen by
    // settingsList or finalize once this has been read.
    private val settingsListLazy = lazy {
        settingsListField
    }
    // Computed once. Later URI changes are not reflected, and two null URIs count as not
    // different.
    private val resultDifferentThanSourceLazy = lazy {
        resultUri != sourceUri
    }

    /**
     * This write some meta informations to an EditorSDKResult
     *
     * @property status is the status the result will have
     * @property intent the result intent where this meta data will be stored
     *
     */
    class Builder @JvmOverloads constructor(
            val status: Status,
            var intent: Intent = Intent()
    ) {
        init {
            // Mark the intent as result before wrapping it, otherwise the wrapper throws
            intent.putExtra(IS_IMGLY_RESULT_EXTRA, true)
        }

        val result = EditorSDKResult(intent).apply {
            // A builder's result never releases the settings list on finalize, so a list passed to
            // setSettingsList stays usable.
            settingsListOwned = false
            resultStatus = status
        }


        /**
         * Update the settingsList this is useful as output if you want to reuse the same intent
         */
        fun setSettingsList(value: SettingsList) {
            this.result.settingsListField = value
        }

        /**
         * Change the result status (the result finish state)
         */
        fun changeStatus(status: Status) {
            result.resultStatus = status
        }

        /**
         * Set the source uri, null values are ignored
         */
        fun setSourceUri(value: Uri?) {
            // A null keeps any URI already stored in the intent instead of clearing it.
            if (value != null) {
                result.sourceUri = value
            }
        }

        /**
         * Set the result uri, null values are ignored
         */
        fun setResultUri(value: Uri?) {
            if (value != null) {
                result.resultUri = value
            }
        }

        fun setProduct(value: IMGLYProduct) {
            result.product = value
        }
    }

    // This runs after the property initializers above, so the lazies already exist but nothing
    // reads the intent before this check.
    init {
        // A missing extra reads as false, so any intent not built by Builder and not marked with
        // this extra is rejected.
        if (!intent.getBooleanExtra(IS_IMGLY_RESULT_EXTRA, false)) {
            throw NotAnImglyResultException()
        }
    }

    /**
     * Use this to update the gallery.
     *
     * use {@link #UPDATE_SOURCE} or {@link #UPDATE_RESULT} to specify which file has to be updated.
     *
     * @param to is to witch image the update should be requested
     */
    @Deprecated("Is not needed anymore")
    fun notifyGallery(to: Int) {
        // Bit test on the inverted value. UPDATE_SOURCE (-2) inverts to 1 and UPDATE_RESULT (-3)
        // inverts to 2. Passing -2 scans only the source, -3 only the result, and -2 and -3 (that
        // is, -4, inverted 3) scans both.
        if (to.inv() and UPDATE_SOURCE.inv() != 0) {
            sourceUri?.also { uri ->
                IMGLY.getAppContext().sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
            }
        }
        // Same test on bit 1. With -2, the inverted value is 1, so 1 and 2 is 0 and the result is
        // skipped.
        if (to.inv() and UPDATE_RESULT.inv() != 0) {
            resultUri?.also { uri ->
                IMGLY.getAppContext().sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
            }
        }
    }

    companion object {

        /**
         * This Extra has to be in the Intent that will be delivered as a result.
         * Otherwise creating an EditorSDKResult will throw a NotAnImglyResultException.
         * You don't need to write this extra if you use the Builder to create the EditorSDKResult.
         */
        const val IS_IMGLY_RESULT_EXTRA = "IS_IMGLY_RESULT"

        /**
         * Is needed by {@link #notifyGallery(int)} to specify which file has to update.
         */
        @Deprecated("Is not needed anymore")
        const val UPDATE_SOURCE = -2

        /**
         * Is needed by {@link #notifyGallery(int)} to specify which file has to update.
         */
        @Deprecated("Is not needed anymore")
        const val UPDATE_RESULT = -3


    }

    /**
     * These fields allows you access of the old field names
     */
    @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
    object LegacySupport {
        @JvmField
        val SETTINGS_LIST = ResultField.SETTINGS_LIST.name

        @JvmField
        val SOURCE_IMAGE_URI = ResultField.SOURCE_URI.name

        @JvmField
        val RESULT_IMAGE_URI = ResultField.RESULT_URI.name
    }

    @Deprecated(message = "Use resultIsDifferentThanSource instead", replaceWith = ReplaceWith("resultIsDifferentThanSource"))
    val resultIsDifferentThenSource: Boolean
        get() = resultIsDifferentThanSource

}
