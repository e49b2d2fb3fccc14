package ly.img.android.pesdk.ui.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.model.config.AbstractAsset;

/**
 * This is an asset that defines a title.
 */
public class TitleData extends AbstractAsset {
  public static final Parcelable.Creator<TitleData> CREATOR
      = new Parcelable.Creator<TitleData>() {

    @Override
    public TitleData createFromParcel(Parcel source) {
      return new TitleData(source);
    }

    @Override
    public TitleData[] newArray(int size) {
      return new TitleData[size];
    }
  };

  @StringRes
  public int titleResId;
  public String name;

  /**
   * Create a new TitleData from a app resource
   *
   * @param identifier the identifier of the asset
   * @param titleResId the app resource to create the title
   */
  public TitleData(@NonNull String identifier, @StringRes int titleResId) {
    super(identifier);
    this.titleResId = titleResId;
    // The text is resolved once here. getName still prefers titleResId and looks the resource up
    // again on every call.
    this.name = PESDK.getAppResource().getString(titleResId);
  }

  /**
   * Create a new TitleData with direct set text
   *
   * @param identifier the identifier of the asset
   * @param name       the text ot use as title
   */
  public TitleData(@NonNull String identifier, String name) {
    // titleResId stays 0 here, which makes getName return this name as given.
    super(identifier);
    this.name = name;
  }

  public TitleData(Parcel in) {
    super(in);
    // The read order must match writeToParcel: the resource id first, then the name.
    titleResId = in.readInt();
    name = in.readString();
  }

  @NonNull
  @Override
  public Class<? extends AbstractAsset> getConfigType() {
    return TitleData.class;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Get the name to use
   *
   * @return the text to use as title
   */
  public String getName() {
    // A titleResId of 0 means "no resource" and falls back to name. A non-zero id takes precedence
    // over any stored name.
    if (titleResId != 0) {
      return PESDK.getAppResource().getString(titleResId);
    }
    return name;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.titleResId);
    dest.writeString(this.name);
  }
}
