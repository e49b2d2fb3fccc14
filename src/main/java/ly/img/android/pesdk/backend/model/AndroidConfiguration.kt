package ly.img.android.pesdk.backend.model

/**
 * Use this object to config the editor behaviour and features.
 */
object AndroidConfiguration {

    /**
     *  Set whether PESDK should use the Android 13 image import feature if the device provides it.
     *
     * The default is `true`
     */
    var useAndroid13GalleryPicker = true

    /**
     *  Set if the PESDK should ask for notification permissions on API >= 33.
     *
     * The default is `true`
     */
    var askNotificationPermission = true
}
