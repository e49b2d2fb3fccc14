/*
 * Keeps the old image's EXIF: handleOldExifInfo reads it straight into the new Exify, and the base
 * class then overwrites only the tags set through setExifTagValue. The mode has no state of its
 * own. Parceling therefore writes and reads only the base override map.
 */
package ly.img.android.pesdk.backend.exif.modes;

import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.pesdk.backend.exif.Exify;

/**
 * Use this mode EXIF info copy all tags to the output image except tags which get replaced.
 */
public class ExifModeCopyAll extends ExifMode {
  public static final Creator<ExifModeCopyAll> CREATOR = new Creator<ExifModeCopyAll>() {
    @Override
    public ExifModeCopyAll createFromParcel(Parcel in) {
      return new ExifModeCopyAll(in);
    }

    @Override
    public ExifModeCopyAll[] newArray(int size) {
      return new ExifModeCopyAll[size];
    }
  };

  public ExifModeCopyAll() {
    super();
  }

  public ExifModeCopyAll(Parcel in) {
    super(in);
  }

  @Override
  public void handleOldExifInfo(Exify newExify, InputStream oldExifStream) throws IOException {
    // Uses the same read argument 63 as the list-based modes.
    newExify.readExif(oldExifStream, 63);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
