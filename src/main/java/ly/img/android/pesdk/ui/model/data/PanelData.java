package ly.img.android.pesdk.ui.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * This is a simple PanelData whit only a class as content
 */
public class PanelData extends AbstractAsset {
    public static final Parcelable.Creator<PanelData> CREATOR
            = new Parcelable.Creator<PanelData>() {

        @Override
        public PanelData createFromParcel(Parcel source) {
            return new PanelData(source);
        }

        @Override
        public PanelData[] newArray(int size) {
            return new PanelData[size];
        }
    };

    /**
     * The class must declare a public constructor taking a StateHandler, because createPanel looks
     * it up with getConstructor.
     */
    public Class<? extends AbstractToolPanel> panelClass;

    /**
     * Create a new PanelData from a panel class
     * <p>PanelData is a simple AbstractAsset containing nothing
     * besides an identifier and the panel class.
     * <p>AbstractToolPanel panel = PanelData.createPanel()
     *
     * @param identifier the identifier of the panel
     * @param panelClass the class of the panel
     * @see PanelData#createPanel(StateHandler)
     */
    public PanelData(@NonNull String identifier, @NonNull Class<? extends AbstractToolPanel> panelClass) {
        super(identifier);
        this.panelClass = panelClass;
    }

    public PanelData(Parcel in) {
        super(in);
        // Reads the Serializable that writeToParcel wrote after the superclass fields. The read
        // order must match the write order.
        panelClass = (Class<? extends AbstractToolPanel>) in.readSerializable();
    }

    /**
     * Create a panel from this panel data and set the state handler.
     * This could return null in two cases:
     * <p>1. The class could not be found, then probably you do not included the package
     * <p>2. The class was found but do not match your license
     *
     * @param stateHandler the state handler who is responsible for this panel
     * @return return the panel
     */
    @Nullable
    public AbstractToolPanel createPanel(StateHandler stateHandler) {
        try {
            // getConstructor only finds public constructors. If none takes a StateHandler, a
            // NoSuchMethodException is thrown and rethrown unchecked below.
            Constructor<? extends AbstractToolPanel> constructor = panelClass.getConstructor(StateHandler.class);
            AbstractToolPanel abstractToolPanel = constructor.newInstance(stateHandler);

            // The panel is always built before the licence check runs. A panel the licence does
            // not cover is dropped, and null is returned.
            if (!abstractToolPanel.allowedByLicense()) {
                Log.e("IMGLY", "Your license do not cover this feature");
                return null;
            }

            return abstractToolPanel;
        } catch (NoClassDefFoundError error) {
            Log.e("IMGLY", "Panel class not found, you may not have included the package", error);
            return null;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // An InvocationTargetException wraps whatever the panel constructor itself threw.
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public Class<? extends AbstractAsset> getConfigType() {
        return PanelData.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Class<? extends AbstractToolPanel> getPanelClass() {
        return panelClass;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The panel class is written after the superclass fields, in the order the Parcel
        // constructor reads them.
        dest.writeSerializable(this.panelClass);
    }
}
