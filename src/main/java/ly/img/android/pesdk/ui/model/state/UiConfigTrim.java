package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.annotations.StateEvents;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * This is the configuration model for the trim tool.
 */
public class UiConfigTrim extends Settings<UiConfigTrim.UiConfigTrimEvent> {
  /**
   * This config holds no fields of its own, so its parcel carries only the superclass state.
   */
  public static final Parcelable.Creator<UiConfigTrim> CREATOR
      = new Parcelable.Creator<UiConfigTrim>() {
    @Override
    public UiConfigTrim createFromParcel(Parcel source) {
      return new UiConfigTrim(source);
    }

    @Override
    public UiConfigTrim[] newArray(int size) {
      return new UiConfigTrim[size];
    }

  };

  /**
   * A simple constructor to instantiate the default for this config.
   */
  public UiConfigTrim() {
    super(UiConfigTrimEvent.class);
  }

  public UiConfigTrim(Parcel in) {
    super(in);
  }

  @Override
  public boolean hasNonDefaults() {
    // Always false: this config never reports non-default values.
    return false;
  }

  @Override
  public boolean hasChanges() {
    // Always false: this config never reports changes.
    return false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Nothing besides the superclass state is written. This matches the Parcel constructor.
    super.writeToParcel(dest, flags);
  }

  /**
   * This enum lists all events who are normally send by this state model.
   */
  @StateEvents
  public static enum UiConfigTrimEvent {
    CONFIG_DIRTY
  }
}
