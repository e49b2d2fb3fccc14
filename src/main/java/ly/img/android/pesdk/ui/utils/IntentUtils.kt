package ly.img.android.pesdk.ui.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import ly.img.android.pesdk.backend.model.AndroidConfiguration

/**
 * Base helper utils for creating a simple intent.
 */
object IntentUtils {

  /**
   * Helper to return an intent for picking an image from the devices gallery
   *
   * @param allowMultiple `true` allows to pick multiple files. Else only one item can selected
   */
  @JvmStatic
  fun getImagePickerIntent(allowMultiple: Boolean): Intent {
    return createPickerIntent(
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      "image/*",
      allowMultiple
    )
  }

  /**
   * Helper to return an intent for picking an video from the devices gallery
   *
   * @param allowMultiple `true` allows to pick multiple files. Else only one item can selected
   */
  @JvmStatic
  fun getVideoPickerIntent(allowMultiple: Boolean): Intent {
    return createPickerIntent(
      MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
      "video/*",
      allowMultiple
    )
  }

  /**
   * @param mimeType of the files to be chosen
   * @param allowMultiple `true` allows to pick multiple files. Else only one item can selected
   */
  fun createPickerIntent(uri: Uri, mimeType: String, allowMultiple: Boolean): Intent {
    // The system photo picker is used only on API 33+ and when the configuration enables it.
    // Otherwise the classic ACTION_PICK is used.
    val intent = if (Build.VERSION.SDK_INT >= 33 && AndroidConfiguration.useAndroid13GalleryPicker) {
      Intent(MediaStore.ACTION_PICK_IMAGES).apply {
        if (allowMultiple) {
          // The maximum is the platform's own limit, so the picker accepts it. Without this extra,
          // the picker returns a single item.
          putExtra(
            MediaStore.EXTRA_PICK_IMAGES_MAX,
            MediaStore.getPickImagesMaxLimit()
          )
        }
      }
    } else {
      Intent(Intent.ACTION_PICK)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
    }
    // Applies to both branches. The type and the MIME extra limit the choice to the given kind.
    // The flag grants the receiver read access to the URI.
    return intent
      .setDataAndType(uri, mimeType)
      .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(mimeType))
      .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
  }
}
