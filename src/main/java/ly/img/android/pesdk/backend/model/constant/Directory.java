/*
 * Offers named directory constants as parcelable wrappers around a platform directory name, so
 * that a chosen directory can be written to a Parcel and rebuilt from it.
 */
package ly.img.android.pesdk.backend.model.constant;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class containing type safe constants for selecting a directory.
 */
@SuppressLint("unused")
public class Directory {
  /**
   * Each constant keeps the name string from android.os.Environment, not a resolved path on the
   * device.
   */
  public static final EnvironmentDir DCIM = new EnvironmentDir(Environment.DIRECTORY_DCIM);
  public static final EnvironmentDir DOWNLOADS = new EnvironmentDir(Environment.DIRECTORY_DOWNLOADS);
  public static final EnvironmentDir PICTURES = new EnvironmentDir(Environment.DIRECTORY_PICTURES);
  public static final EnvironmentDirApi19 DOCUMENTS = new EnvironmentDirApi19();

  public static class EnvironmentDir implements Parcelable {
    /**
     * @see Parcelable.Creator
     */
    public static final Creator<EnvironmentDir> CREATOR = new Creator<EnvironmentDir>() {
      @Override
      public EnvironmentDir createFromParcel(Parcel in) {
        // Always builds the base class, so a DOCUMENTS value read back from a Parcel returns as
        // EnvironmentDir, not EnvironmentDirApi19, with the same dir string.
        return new EnvironmentDir(in);
      }

      @Override
      public EnvironmentDir[] newArray(int size) {
        return new EnvironmentDir[size];
      }
    };
    public final String dir;

    public EnvironmentDir(String directory) {
      this.dir = directory;
    }

    /**
     * Reads the single string that writeToParcel writes, so the two must stay in the same order.
     */
    public EnvironmentDir(Parcel in) {
      dir = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(dir);
    }
  }

  public static class EnvironmentDirApi19 extends EnvironmentDir {
    public EnvironmentDirApi19() {
      super(Environment.DIRECTORY_DOCUMENTS);
    }
  }
}
