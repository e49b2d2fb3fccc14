package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;

/**
 * Abs for Settings
 */
public abstract class EventTracker extends Settings<EventTracker.EventKind> {

    /**
     * Construct for Settings.
     */
    public EventTracker() {
        super(EventKind.class);
    }

    /**
     * Construct for Settings.
     *
     * @param in parcel to read the state from
     */
    public EventTracker(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both checks always return false, so this type never reports non-default or changed state.
     */
    @Override
    public boolean hasNonDefaults() {
        return false;
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    /**
     * Has no constants, so this settings type declares no events of its own.
     */
    public enum EventKind {

    }
}
