/*
 * Wraps an Android Intent that carries an editor settings list and launches its target screen
 * through a ResultDelegator, which hides whether the caller is an Activity, a platform Fragment or
 * an androidx Fragment. Each start overload builds a delegator, drops requested permissions not
 * declared in the manifest, and then either starts at once or asks PermissionRequest for the rest
 * and starts only from the granted callback. The settings list travels as a Parcelable inside a
 * nested Bundle extra. The wrapper is itself parcelable by writing only its Intent, and CREATOR
 * rebuilds it as a private concrete subclass.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher
import ly.img.android.pesdk.ui.utils.PermissionRequest

/**
 * Intents to start the camera, the photo editor or the video editor.
 * Each intent will open the corresponding pre-build screen.
 */
abstract class ImgLyIntent : Parcelable {
    /**
     * The only state of the wrapper: the settings bundle, broadcast name and broadcast permission
     * are all read from and written to this intent, so setSettingsList must be called before a
     * start method for the launched screen to receive it.
     */
    var intent: Intent
    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    open fun startActivityForBroadcast(
        context: Fragment,
        broadcastReceiverName: String,
        permissions: Array<String>,
    ) = startActivityForBroadcast(ResultDelegator(context), broadcastReceiverName, permissions)

    /**
     * Like the other context overloads, this only wraps the caller in a ResultDelegator and
     * forwards to the delegator-based method, which does the permission handling.
     */
    open fun startActivityForResult(
        context: Fragment,
        resultId: Int,
        permissions: Array<String>,
    ) = startActivityForResult(ResultDelegator(context), resultId, permissions)

    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    open fun startActivityForBroadcast(
        context: androidx.fragment.app.Fragment,
        broadcastReceiverName: String,
        permissions: Array<String>,
    ) = startActivityForBroadcast(ResultDelegator(context), broadcastReceiverName, permissions)

    open fun startActivityForResult(
        context: androidx.fragment.app.Fragment,
        resultId: Int,
        permissions: Array<String>,
    ) = startActivityForResult(ResultDelegator(context), resultId, permissions)

    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    open fun startActivityForBroadcast(
        context: Activity,
        broadcastReceiverName: String,
        permissions: Array<String>,
    ) = startActivityForBroadcast(ResultDelegator(context), broadcastReceiverName, permissions)

    open fun startActivityForResult(
        context: Activity,
        resultId: Int,
        permissions: Array<String>,
    ) = startActivityForResult(ResultDelegator(context), resultId, permissions)

    /**
     * Abstract starts with no permission handling; in PlainImgLyIntent they do nothing, so only
     * the delegator-based methods launch anything there.
     */
    abstract fun startActivityForResult(context: Activity, resultId: Int)

    /**
     * Passes an empty permission array, so the permission check succeeds and the activity starts
     * at once.
     */
    fun startActivityForResult(delegator: ResultDelegator, resultId: Int) = startActivityForResult(delegator, resultId, arrayOf())

    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    fun startActivityForBroadcast(delegator: ResultDelegator, broadcastReceiverName: String) =
        startActivityForBroadcast(delegator, broadcastReceiverName, arrayOf())

    abstract fun startActivityForResult(context: Fragment, resultId: Int)

    /**
     * Starts the activity of this intent once the required permissions are granted.
     *
     * @param delegator         The activity or fragment used to start the activity
     * @param broadcastReceiverName The broadcast name on which the render service will respond after it has stored the result image
     * @param permissions       Permissions to be required.
     */
    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    fun startActivityForBroadcast(
        delegator: ResultDelegator,
        broadcastReceiverName: String,
        permissions: Array<String>,
    ) {
        // Filtering comes before the permission check, so a permission that is missing from the
        // manifest is neither required nor requested; if every requested permission is undeclared,
        // the array is empty and the start is immediate.
        val filteredPermissions = filterByManifestPermission(delegator.context, permissions)
        RenderServiceDispatcher.errorIfUnavailable()
        intent.apply {
            putExtra(BROADCAST_NAME, broadcastReceiverName)
            // A broadcast permission already in the intent is kept; only a missing one is looked
            // up for the receiver name.
            if (!hasExtra(BROADCAST_PERMISSION_NAME)) {
                putExtra(BROADCAST_PERMISSION_NAME, RenderServiceDispatcher.getBroadcastPermissionForReceiver(delegator.context, broadcastReceiverName))
            }
        }

        if (PermissionRequest.hasAllPermission(delegator.context, filteredPermissions)) {
            delegator.startActivity(intent)
        } else {
            // On grant, the delegator's own listener is told first and the activity is started
            // afterwards; on denial, the listener is told and nothing is started.
            PermissionRequest.getPermission(delegator, filteredPermissions, object : PermissionRequest.Response {
                override fun permissionGranted() {
                    delegator.permissionGranted()
                    delegator.startActivity(intent)
                }

                override fun permissionDenied() {
                    delegator.permissionDenied()
                }
            })
        }
    }

    /**
     * If no permission needs to be requested gives back data via onActivityResult. Otherwise it would request the permissions. If the
     * permission was granted gives out the data via onActivityResult.
     *
     * @param delegator         The activity or fragment used to start the activity
     * @param resultId          The request code that will be returned in onActivityResult
     * @param permissions       Permissions to be required.
     */
    fun startActivityForResult(delegator: ResultDelegator, resultId: Int, permissions: Array<String>) {
        // Same flow as the broadcast variant, but the launch goes through startActivityForResult
        // with resultId, and no broadcast extras are written.
        val filteredPermissions = filterByManifestPermission(delegator.context, permissions)
        if (PermissionRequest.hasAllPermission(delegator.context, filteredPermissions)) {
            delegator.startActivityForResult(intent, resultId)
        } else {
            PermissionRequest.getPermission(delegator, filteredPermissions, object : PermissionRequest.Response {
                override fun permissionGranted() {
                    delegator.permissionGranted()
                    delegator.startActivityForResult(intent, resultId)
                }

                override fun permissionDenied() {
                    delegator.permissionDenied()
                }
            })
        }
    }

    /**
     * Calls startActivityForResult, startActivity and requestPermissions on the wrapped Activity, Fragment
     * or androidx Fragment.
     **/
    class ResultDelegator {
        /**
         * Exactly one of the three targets is non-null, chosen by the constructor used; every
         * dispatch method checks them in the order activity, fragment, androidx fragment.
         */
        val activity: Activity?
        private val fragment: Fragment?
        val androidxFragment: androidx.fragment.app.Fragment?

        private val responseListener: PermissionRequest.Response?

        constructor(activity: Activity) {
            this.activity = activity
            this.fragment = null
            this.androidxFragment = null
            // Permission callbacks reach the activity only if it implements
            // PermissionRequest.Response; otherwise they are dropped.
            this.responseListener = if (activity is PermissionRequest.Response) {
                activity
            } else {
                null
            }
        }

        constructor(fragment: Fragment) {
            this.activity = null
            this.fragment = fragment
            this.androidxFragment = null
            // Prefers the fragment itself as listener and falls back to its host activity; if
            // neither implements Response, the listener is null and permissionGranted and
            // permissionDenied do nothing.
            this.responseListener = (
                if (fragment is PermissionRequest.Response) {
                    fragment
                } else {
                    null
                }
                ) ?: if (fragment.activity is PermissionRequest.Response) {
                fragment.activity as PermissionRequest.Response
            } else {
                null
            }
        }

        constructor(fragment: androidx.fragment.app.Fragment) {
            this.activity = null
            this.fragment = null
            this.androidxFragment = fragment
            this.responseListener = (
                if (fragment is PermissionRequest.Response) {
                    fragment
                } else {
                    null
                }
                ) ?: if (fragment.activity is PermissionRequest.Response) {
                fragment.activity as PermissionRequest.Response
            } else {
                null
            }
        }

        /**
         * Returns whichever target was given to the constructor, as an untyped object.
         */
        fun raw(): Any = activity ?: fragment ?: androidxFragment!!

        /**
         * For the androidx fragment the intent is unwrapped with !!, so there a null intent throws
         * instead of being passed on.
         */
        fun startActivityForResult(intent: Intent?, resultId: Int) {
            if (activity != null)
                activity.startActivityForResult(intent, resultId)
            else if (fragment != null)
                fragment.startActivityForResult(intent, resultId)
            else
                androidxFragment!!.startActivityForResult(intent!!, resultId)
        }

        fun startActivity(intent: Intent?) {
            if (activity != null)
                activity.startActivity(intent)
            else if (fragment != null)
                fragment.startActivity(intent)
            else
                androidxFragment!!.startActivity(intent!!)
        }

        fun requestPermissions(permissions: Array<out String>, requestCode: Int) {
            if (activity != null)
                activity.requestPermissions(permissions, requestCode)
            else if (fragment != null)
                fragment.requestPermissions(permissions, requestCode)
            else
                androidxFragment!!.requestPermissions(permissions, requestCode)
        }

        /**
         * For fragments this is the host activity; a fragment whose activity is null makes the
         * getter throw through !!.
         */
        val context: Context get() = activity ?: fragment?.activity ?: androidxFragment!!.activity!!

        /**
         * Returns null, and nothing is called, when no listener was found at construction.
         */
        fun permissionGranted() = responseListener?.permissionGranted()

        fun permissionDenied() = responseListener?.permissionDenied()
    }

    /**
     * The activityClass argument is ignored; only the given intent is stored.
     */
    @Deprecated("")
    constructor(intent: Intent, activityClass: Class<out Activity>) : this(intent)

    internal constructor(intent: Intent) {
        this.intent = intent
    }

    /**
     * Builds an explicit intent for activityClass, with no extras until setSettingsList is called.
     */
    internal constructor(activity: Activity, activityClass: Class<out Activity>) {
        this.intent = Intent(activity, activityClass)
    }

    /**
     * Returns the settings list object. Edit this object to modify the editor behaviour.
     */
    private val settingsList: SettingsList
        get() = unwrapBundle(intent.getBundleExtra(Extra.SETTINGS_LIST.name))
                ?: throw RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder")

    /**
     * Null unless a broadcast start has written BROADCAST_NAME into the intent.
     */
    open val broadcastName: String?
        get() = intent.getStringExtra(BROADCAST_NAME)

    open val broadcastPermissionName: String?
        get() = intent.getStringExtra(BROADCAST_PERMISSION_NAME)



    /**
     * Wrap the Settings List in a Bundle.
     */
    open fun wrapBundle(settingsList: Parcelable?): Bundle = Bundle().apply {
        // The settings list goes under BUNDLE_EXTRA in a fresh bundle, which setSettingsList then
        // stores under Extra.SETTINGS_LIST.name; unwrapBundle reverses only the inner step.
        putParcelable(BUNDLE_EXTRA, settingsList)
    }

    /**
     * Unwrap the settings List from a Bundle.
     */
    open fun unwrapBundle(extras: Bundle?): SettingsList? {
        // Null when the bundle is missing or has no BUNDLE_EXTRA entry; the settingsList getter
        // turns that null into a RuntimeException.
        return extras?.getParcelable(BUNDLE_EXTRA)
    }

    /**
     * Sets the settings list object. Edit this object to modify the editor behaviour.
     *
     * @param settingsList the Settings List
     */
    open fun setSettingsList(settingsList: SettingsList): ImgLyIntent {
        // Returns this so that the setter can be chained with a start call.
        intent.removeExtra(Extra.SETTINGS_LIST.name)
        intent.putExtra(Extra.SETTINGS_LIST.name, wrapBundle(settingsList))
        return this
    }

    /**
     * Throws RuntimeException when no settings list has been set on the intent.
     */
    open fun internal_getSettingsList() = settingsList

    /**
     * The constant's name, SETTINGS_LIST, is used as the intent extra key.
     */
    internal enum class Extra {
        SETTINGS_LIST
    }

    companion object {
        const val BROADCAST_NAME = "BROADCAST_NAME"
        /**
         * The key string differs from the constant's name; readers of the extra must use this
         * value.
         */
        const val BROADCAST_PERMISSION_NAME = "BROADCAST_PERMISSION"
        const val BUNDLE_EXTRA = "BUNDLE"

        @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
        @JvmField
        val SETTINGS_LIST = EditorSDKResult.LegacySupport.SETTINGS_LIST
        @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
        @JvmField
        val SOURCE_IMAGE_URI = EditorSDKResult.LegacySupport.SOURCE_IMAGE_URI
        @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
        @JvmField
        val RESULT_IMAGE_URI = EditorSDKResult.LegacySupport.RESULT_IMAGE_URI

        /**
         * Concrete subclass used by create and by CREATOR; its abstract start overrides do
         * nothing.
         */
        private class PlainImgLyIntent : ImgLyIntent {
            constructor(parcel: Parcel) : super(parcel)
            constructor(intent: Intent) : super(intent)
            override fun startActivityForResult(context: Activity, resultId: Int) = Unit
            override fun startActivityForResult(context: Fragment, resultId: Int) = Unit
        }

        /**
         * Keeps only the permissions that are declared in the manifest.
         */
        private fun filterByManifestPermission(context: Context, permissions: Array<String>): Array<String> = permissions
                .map { permission -> permission to PermissionRequest.hasPermissionInManifest(context, permission) }
                .filter(Pair<String,Boolean>::second)
                .map(Pair<String,Boolean>::first)
                .toTypedArray()

        /**
         * The activityClass argument is ignored, so the result is the same as create(intent).
         */
        @Deprecated("Second parameter activityClass is obsolate", ReplaceWith("AbstractBreak(intent)", "ly.img.android.pesdk.ui.activity.ImgLyIntent.AbstractBreak"))
        @JvmStatic
        fun create(intent: Intent, activityClass: Class<out Activity>): ImgLyIntent = PlainImgLyIntent(intent)

        @JvmStatic
        fun create(intent: Intent): ImgLyIntent = PlainImgLyIntent(intent)

        /**
         * Always rebuilds a PlainImgLyIntent, so the subclass type of a parceled ImgLyIntent is
         * not kept; only its intent and extras come back.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImgLyIntent> {
            override fun createFromParcel(parcel: Parcel): ImgLyIntent = PlainImgLyIntent(parcel)

            override fun newArray(size: Int): Array<ImgLyIntent?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Writes only the intent; the Parcel constructor reads it back with readParcelable, so both
     * sides must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intent, flags)
    }

    constructor(parcel: Parcel) {
        // The !! throws if the parcel held a null intent.
        this.intent = parcel.readParcelable(Intent::class.java.classLoader)!!
    }
}
