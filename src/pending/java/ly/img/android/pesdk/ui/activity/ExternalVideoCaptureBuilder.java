/*
 * Builds an ImgLyIntent around the platform video-capture action and starts it for a result from a
 * platform Activity, a platform Fragment or an AndroidX Fragment. Each start wraps the caller in a
 * ResultDelegator and asks for the preview permissions plus fine location before it launches.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import ly.img.android.IMGLY;
import ly.img.android.pesdk.ui.utils.PermissionRequest;

public class ExternalVideoCaptureBuilder extends ImgLyIntent {

  @Override
  public void startActivityForResult(Activity activity, int requestCode) {
    startActivityForResult(
        new ResultDelegator(activity),
        requestCode,
        PermissionRequest.NEEDED_PREVIEW_PERMISSIONS_AND_FINE_LOCATION
    );
  }

  @Override
  public void startActivityForResult(Fragment fragment, int requestCode) {
    startActivityForResult(
        new ResultDelegator(fragment),
        requestCode,
        PermissionRequest.NEEDED_PREVIEW_PERMISSIONS_AND_FINE_LOCATION
    );
  }

  /**
   * Unlike the two methods above, this is not an override; it covers the AndroidX Fragment type.
   */
  public void startActivityForResult(androidx.fragment.app.Fragment fragment, int requestCode) {
    startActivityForResult(
        new ResultDelegator(fragment),
        requestCode,
        PermissionRequest.NEEDED_PREVIEW_PERMISSIONS_AND_FINE_LOCATION
    );
  }

  /**
   * This will create a video capture Intent.
   *
   * It throws an IllegalArgumentException
   * if the device has no camera feature.
   *
   */
  public ExternalVideoCaptureBuilder() {
    super(new Intent("android.media.action.VIDEO_CAPTURE"));
    // Checked when the object is built, so on a device without a camera feature it fails before
    // any start, throwing an exception with no message.
    if (!IMGLY.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      throw new IllegalArgumentException();
    }
  }
}
