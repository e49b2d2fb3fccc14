package ly.img.android.pesdk.backend.exif.modes;

import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.pesdk.backend.exif.Exify;

/**
 * Use this mode EXIF info copy only the tags set in {@link #setExifTagValue(Exify.TAG, Object)}
 */
public class ExifModeCopyNothing extends ExifMode {
  public static final Creator<ExifModeCopyNothing> CREATOR = new Creator<ExifModeCopyNothing>() {
    @Override
    public ExifModeCopyNothing createFromParcel(Parcel in) {
      return new ExifModeCopyNothing(in);
    }

    @Override
    public ExifModeCopyNothing[] newArray(int size) {
      return new ExifModeCopyNothing[size];
    }
  };

  public ExifModeCopyNothing() {
    super();
  }

  public ExifModeCopyNothing(Parcel in) {
    super(in);
  }

  /**
   * Leaves newExify empty, so the output holds only tags from setExifTagValue. The stream is never
   * read here, and the reset in writeExif still succeeds.
   */
  @Override
  public void handleOldExifInfo(Exify newExify, InputStream oldExifStream) throws IOException {
    // Do nothing, no old exif is copied.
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
