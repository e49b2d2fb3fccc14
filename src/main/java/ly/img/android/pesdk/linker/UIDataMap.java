package ly.img.android.pesdk.linker;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;

/**
 * Use this map for your ui config data.
 *
 */
public class UIDataMap<Data> implements Parcelable {
    /**
     * The map where the data should be stored inside
     */
    public SparseArray<HashMap<Data, Object>> dataMaps = new SparseArray<>();

    public UIDataMap() {

    }

    /**
     * Reads the same sparse array that writeToParcel wrote, in the same order.
     */
    public UIDataMap(Parcel in) {
        //noinspection unchecked
        dataMaps = in.readSparseArray(
                UIDataMap.class.getClassLoader());
    }


    /**
     * Required by Parcelable so Android can rebuild instances from a Parcel.
     */
    public static final Creator<UIDataMap> CREATOR = new Creator<UIDataMap>() {
        @Override
        public UIDataMap createFromParcel(Parcel in) {
            return new UIDataMap(in);
        }

        @Override
        public UIDataMap[] newArray(int size) {
            return new UIDataMap[size];
        }
    };

    @SuppressWarnings("unchecked")
    public <Type> Type getDataConfig(DataType<Type> configId, AbstractAsset assetConfig) {
        // An unknown type id gives a null subMap, and the next line then throws
        // NullPointerException. A known id with no entry for assetConfig returns null.
        HashMap<Data, Object> subMap = dataMaps.get(configId.getTypeId());
        // Unchecked cast: a value of the wrong type only fails where the caller uses it.
        return (Type) subMap.get(assetConfig);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseArray(dataMaps);
    }

    /**
     * An Interface to access UI data.
     *
     * @see UIDataMap
     */
    public interface DataType<Type> {
        /**
         * @return the type id of this interface implementation
         * @see UIDataMap
         */
        int getTypeId();
    }

}
