/*
 * Reports a feature the licence does not cover by throwing an unchecked exception.
 */
package ly.img.android.pesdk.backend.model.constant;

import androidx.annotation.Nullable;

import ly.img.android.Feature;

/**
 * Simple error class for license errors
 */
public class ERROR {
  /**
   * Throws on every call because no check happens here; the caller decides that the feature is
   * missing.
   */
  public static void throwIfNotAvailableFeature(@Nullable Feature feature) {
    throw new LicenceDoNotCoverFeatureException("Sorry but your licence do not cover the feature: \"" + feature.name() + "\"");
  }

  public static class LicenceDoNotCoverFeatureException extends RuntimeException {
    public LicenceDoNotCoverFeatureException(String msg) {
      super(msg);
    }
  }
}
