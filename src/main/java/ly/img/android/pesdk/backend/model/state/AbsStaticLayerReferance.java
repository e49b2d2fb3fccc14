/*
 * Represents another layer settings object in the layer list by keeping only its class, and
 * getStatic looks that instance up in a settings holder. It creates no layer, has no tool id,
 * reports no non-default values and ignores bringToFront. Its parcel state is therefore the
 * parent's fields plus the class.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.layer.base.LayerI;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

public class AbsStaticLayerReferance extends AbsLayerSettings {
  public final Class<? extends Settings> settingsClass;

  public AbsStaticLayerReferance(Parcel in) {
    super(in);
    // Read after the parent's fields to mirror writeToParcel, which writes the class last with
    // writeSerializable.
    settingsClass = (Class<? extends Settings>) in.readSerializable();
  }

  public AbsLayerSettings getStatic(SettingsHolderInterface stateHandler) {
    // Resolves the class through whichever holder is passed, so the result depends on that holder;
    // a settings class that is not a layer fails the cast.
    return (AbsLayerSettings) stateHandler.getSettingsModel(settingsClass);
  }

  public AbsStaticLayerReferance(AbsLayerSettings staticLayer) {
    super();
    settingsClass = staticLayer.getClass();
  }

  @Nullable
  @Override
  public String getLayerToolId() {
    return null;
  }

  @NonNull
  @Override
  public LayerI createLayer() {
    return null;
  }

  @Override
  public boolean isSingleton() {
    return false;
  }

  @Override
  public boolean hasNonDefaults() {
    return false;
  }

  @Override
  public float getScaleDownFactor() {
    return 1;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(settingsClass);
  }

  @Override
  public void bringToFront() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * @see Parcelable.Creator
   */
  public static final Parcelable.Creator<AbsStaticLayerReferance> CREATOR = new Parcelable.Creator<AbsStaticLayerReferance>() {
    @Override
    public AbsStaticLayerReferance createFromParcel(Parcel in) {
      return new AbsStaticLayerReferance(in);
    }

    @Override
    public AbsStaticLayerReferance[] newArray(int size) {
      return new AbsStaticLayerReferance[size];
    }
  };
}
