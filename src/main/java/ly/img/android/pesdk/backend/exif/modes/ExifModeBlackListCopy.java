/*
 * Copies the old image's EXIF, then removes each tag in a caller-given set before the base class
 * applies its overrides. The set is parceled after the base map. The Parcel constructor reads it
 * back in the same order that writeToParcel writes it.
 */
package ly.img.android.pesdk.backend.exif.modes;

import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import ly.img.android.pesdk.backend.exif.Exify;

/**
 * Use this mode EXIF info copy  for Blacklists
 */

public class ExifModeBlackListCopy extends ExifMode {
  public static final Creator<ExifModeBlackListCopy> CREATOR =
      new Creator<ExifModeBlackListCopy>() {
        @Override
        public ExifModeBlackListCopy createFromParcel(Parcel in) {
          return new ExifModeBlackListCopy(in);
        }

        @Override
        public ExifModeBlackListCopy[] newArray(int size) {
          return new ExifModeBlackListCopy[size];
        }
      };

  /**
   * Tags deleted from the copied EXIF. A tag also set in tagValues still reaches the output,
   * because overrides are applied after the deletions.
   */
  public HashSet<Exify.TAG> blackListTags;

  /**
   * Use this mode EXIF info for blacklists
   *
   * @param blacklist the list with all tags which should remove from input EXIF
   */
  public ExifModeBlackListCopy(HashSet<Exify.TAG> blacklist) {
    super();
    blackListTags = new HashSet<>();
    // Plain assignment, so the field holds the caller's set itself and later changes to that set
    // change what is deleted.
    blackListTags = blacklist;
  }

  public ExifModeBlackListCopy(Parcel in) {
    super(in);
    //noinspection unchecked
    blackListTags = (HashSet<Exify.TAG>) in.readSerializable();
  }



  @Override
  public void handleOldExifInfo(Exify newExify, InputStream oldExifStream) throws IOException {
    // Reads the old EXIF straight into the target, with 63 as the read argument, the same value
    // the other copying modes pass.
    newExify.readExif(oldExifStream, 63);

    for (Exify.TAG tag : blackListTags) {
      newExify.deleteTag(tag);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(blackListTags);
  }
}
