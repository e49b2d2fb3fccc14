/*
 * Builds the EXIF block of an output image from a subclass-chosen part of the old image's EXIF
 * plus explicit override values. writeExif creates a new Exify and lets handleOldExifInfo copy
 * what the subclass wants from the old image. It then applies every entry of tagValues on top, so
 * overrides win over copied tags. The override map is the only base state sent through a Parcel,
 * as one serialized object.
 */
package ly.img.android.pesdk.backend.exif.modes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.exif.Exify;

public abstract class ExifMode implements Parcelable {

  /**
   * Tag overrides applied after the old EXIF is handled; a second put for the same tag replaces
   * the earlier value.
   */
  public final HashMap<Exify.TAG, Object> tagValues;

  public ExifMode() {
    tagValues = new HashMap<>();
  }

  /**
   * Reads the override map first, because subclasses read their own fields after this constructor,
   * in the order writeToParcel writes them.
   */
  public ExifMode(Parcel in) {
    //noinspection unchecked
    tagValues = (HashMap<Exify.TAG, Object>) in.readSerializable();
  }

  public abstract void handleOldExifInfo(Exify newExify, InputStream oldExifStream)
      throws IOException;

  public void setExifTagValue(Exify.TAG tag, Object value) {
    tagValues.put(tag, value);
  }


  public void writeExif(InputStream oldImage, InputStream oldExif, OutputStream outputStream,
      boolean includeJpegData) throws IOException {

    Exify exify = new Exify();
    InputStream fillExifInputStream;
    try {
      fillExifInputStream = new BufferedInputStream(oldImage);
      // Marking with Integer.MAX_VALUE lets the reset below rewind the buffered stream, however
      // much the subclass reads from it.
      fillExifInputStream.mark(Integer.MAX_VALUE);
      handleOldExifInfo(exify, fillExifInputStream);
      fillExifInputStream.reset();

      // Runs after handleOldExifInfo, so a tag both copied from the old EXIF and present here ends
      // up with the value from this map.
      for (Map.Entry<Exify.TAG, Object> e : tagValues.entrySet()) {
        exify.setTagValue(e.getKey(), e.getValue());
      }

      // With includeJpegData true the result goes through Exify.writeExif; otherwise only
      // writeExifHeader is called on the same streams.
      if (includeJpegData) {
        exify.writeExif(oldExif, outputStream);
      } else {
        exify.writeExifHeader(oldExif, outputStream);
      }
    } catch (IOException e) {
      // The failure is logged and then rethrown, so callers still receive the IOException.
      e.printStackTrace();
      throw e;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(tagValues);
  }
}
