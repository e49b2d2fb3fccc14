/*
 * Copies only listed EXIF tags from the old image. The old data is parsed into a separate Exify,
 * and each listed tag is taken from there and set on the new one. The base class then applies its
 * overrides. The tag set is parceled after the base map and read back in that order.
 */
package ly.img.android.pesdk.backend.exif.modes;

import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import ly.img.android.pesdk.backend.exif.Exify;

/**
 * Use this mode EXIF info copy for Whitelists
 */
public class ExifModeWhiteListCopy extends ExifMode {
  public static final Creator<ExifModeWhiteListCopy> CREATOR =
      new Creator<ExifModeWhiteListCopy>() {
        @Override
        public ExifModeWhiteListCopy createFromParcel(Parcel in) {
          return new ExifModeWhiteListCopy(in);
        }

        @Override
        public ExifModeWhiteListCopy[] newArray(int size) {
          return new ExifModeWhiteListCopy[size];
        }
      };
  /**
   * Tags carried over from the old EXIF; tags outside this set are not copied, though they can
   * still be added through setExifTagValue.
   */
  public HashSet<Exify.TAG> whiteListTags;

  /**
   * Use this mode EXIF info for whitelists
   *
   * @param whitelist the list with all tags which should add to the output
   */
  public ExifModeWhiteListCopy(HashSet<Exify.TAG> whitelist) {
    super();
    whiteListTags = new HashSet<>();
    // Plain assignment, so the field holds the caller's set itself, not a copy.
    whiteListTags = whitelist;
  }

  public ExifModeWhiteListCopy(Parcel in) {
    super(in);
    //noinspection unchecked
    whiteListTags = (HashSet<Exify.TAG>) in.readSerializable();
  }

  @Override
  public void handleOldExifInfo(Exify newExify, InputStream oldExifStream) throws IOException {
    Exify oldExify;
    // A separate Exify holds the parsed old data, so tags outside the whitelist are never read
    // into newExify.
    oldExify = new Exify();
    oldExify.readExif(oldExifStream, 63);

    for (Exify.TAG tag : whiteListTags) {
      // Whatever getTag returns for the old data is passed to setTag on the new Exify, once per
      // listed tag.
      newExify.setTag(oldExify.getTag(tag));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(whiteListTags);
  }
}
