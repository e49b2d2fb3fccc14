package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.annotations.StateEvents;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.CropResetItem;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;
import ly.img.android.pesdk.ui.transform.R;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * This is the configuration model for the crop tool.
 */
public class UiConfigAspect extends Settings<UiConfigAspect.UiConfigAspectEvent> {
  public static final Parcelable.Creator<UiConfigAspect> CREATOR
      = new Parcelable.Creator<UiConfigAspect>() {

    @Override
    public UiConfigAspect createFromParcel(Parcel source) {
      return new UiConfigAspect(source);
    }

    @Override
    public UiConfigAspect[] newArray(int size) {
      return new UiConfigAspect[size];
    }
  };

  @NonNull
  public ForceCrop forceCropMode = ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED;
  public DataSourceIdItemList<CropAspectItem> aspectList;

  /**
   * A simple constructor to instantiate the default for this config.
   */
  public UiConfigAspect() {
    super(UiConfigAspectEvent.class);
    aspectList = new DataSourceIdItemList<>();
    // The default list starts with the reset item, then free crop with its own icon, then square.
    // After that come three toggles, each pairing an aspect with its swapped counterpart, for
    // example 16_9 with 9_16.
    aspectList.add(new CropResetItem());
    aspectList.add(new CropAspectItem("imgly_crop_free", R.string.pesdk_transform_button_freeCrop,
        ImageSource.create(R.drawable.imgly_icon_custom_crop)));
    aspectList.add(new CropAspectItem("imgly_crop_1_1", R.string.pesdk_transform_button_squareCrop));
    aspectList.add(
        new ToggleAspectItem(
            new CropAspectItem("imgly_crop_16_9"),
            new CropAspectItem("imgly_crop_9_16")
        )
    );
    aspectList.add(
        new ToggleAspectItem(
            new CropAspectItem("imgly_crop_4_3"),
            new CropAspectItem("imgly_crop_3_4")
        )
    );
    aspectList.add(
        new ToggleAspectItem(
            new CropAspectItem("imgly_crop_3_2"),
            new CropAspectItem("imgly_crop_2_3")
        )
    );
  }

  /**
   * A simple setter to set the AspectItems list as combined lists.
   *
   * @param listOfLists lists of the CropAspectItems to set as aspect list
   * @return itself to chain multiple setters
   */
  @SuppressWarnings("unchecked")
  public UiConfigAspect setAspectList(List<CropAspectItem>... listOfLists) {
    // newList is the existing aspectList, not a copy, so the list object is cleared and refilled
    // in place. With no arguments the result is empty. Do not pass getAspectList() itself as an
    // argument, because it is cleared before its items are read.
    DataSourceIdItemList<CropAspectItem> newList = aspectList;

    newList.clear();
    for (List<CropAspectItem> list : listOfLists) {
      newList.addAll(list);
    }
    return this;
  }

  /**
   * A simple setter to set the AspectItems list.
   *
   * @param list the list of the CropAspectItems to set as aspect list
   * @return itself to chain multiple setters
   */
  public UiConfigAspect setAspectList(List<CropAspectItem> list) {
    aspectList.set(list);
    return this;
  }

  /**
   * A simple setter to set the AspectItems list.
   *
   * @param list the list of the CropAspectItems to set as aspect list
   * @return itself to chain multiple setters
   */
  public UiConfigAspect setAspectList(CropAspectItem... list) {
    // Arrays.asList wraps the varargs array without copying it before it is handed to set.
    aspectList.set(Arrays.asList(list));
    return this;
  }

  public UiConfigAspect(Parcel in) {
    super(in);
    // The read order must match writeToParcel: the aspect list first, then the force-crop ordinal.
    aspectList = DataSourceIdItemList.createTypedDataSourceIdItemList(in, CropAspectItem.class.getClassLoader());
    int tmpForceCropMode = in.readInt();
    // The mode travels as its ordinal. Reordering or inserting ForceCrop constants changes which
    // mode a parcelled value maps back to. An ordinal outside the enum range throws
    // ArrayIndexOutOfBoundsException.
    this.forceCropMode = ForceCrop.values()[tmpForceCropMode];
  }

  @Override
  public boolean hasNonDefaults() {
    // Always false: this config never reports non-default values, whatever its fields hold.
    return false;
  }

  @Override
  public boolean hasChanges() {
    // Always false: edits to this config are never reported as changes.
    return false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns a Aspect list which is set.
   *
   * @return the list which is set or the default list.
   */
  public DataSourceIdItemList<CropAspectItem> getAspectList() {
    return aspectList;
  }

  /**
   * Get the current setting how to show the transform tool when the CropAspect is not
   * as the user wants
   *
   * @return the mode to handel the transform tool
   */
  @NonNull
  public ForceCrop getForceCropMode() {
    return forceCropMode;
  }

  /**
   * Set the current setting how to show the transform tool when the CropAspect is not
   * as the user wants
   *
   * @param forceCropMode the mode to handel the transform tool
   */
  public void setForceCropMode(@NonNull ForceCrop forceCropMode) {
    this.forceCropMode = forceCropMode;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(this.aspectList);
    // Writes the ordinal, which makes the order of the ForceCrop constants part of the parcel
    // format.
    dest.writeInt(this.forceCropMode.ordinal());
  }

  /**
   * Defines when the transform tool is shown automatically if
   * the current CropAspect is unequal to CropAspect the user wants.
   */
  public static enum ForceCrop {
    /**
     * Never auto show the transform tool
     */
    SHOW_TOOL_NEVER,
    /**
     * Only auto show the transform tool if
     * the current CropAspect is unequal to CropAspect the user wants.
     */
    SHOW_TOOL_WHEN_CROP_UNMATCHED,
    /**
     * Always auto show the transform tool.
     */
    SHOW_TOOL_ALWAYS,
  }

  /**
   * This enum lists all events who are normally send by this state model.
   */
  @StateEvents
  public static enum UiConfigAspectEvent {
    CONFIG_DIRTY
  }
}
