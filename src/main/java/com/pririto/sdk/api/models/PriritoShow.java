package com.pririto.sdk.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririto.sdk.engine.PriritoInternal;
import com.pririto.sdk.exceptions.MissingContextException;

import java.util.Arrays;

/**
 * A class representing details about the {@link PriritoVenue} with regard to the show it is currently providing.
 */
public class PriritoShow implements Parcelable {

    public String name; //!< name of the show
    public String venue; //!< name of the venue
    public String imageUrl; //!< url of top-level show image
    /**
     * Left null by the empty constructor; getNumberOfMixes dereferences it, so mixes must be set
     * before that call.
     */
    public Mix[] mixes; //!< list of the mixes existing within the show

    /**
     * Empty constructor.
     */
    public PriritoShow() {}

    /**
     * Parcelable.
     * @param name name of the show
     * @param venue name of the {@link PriritoVenue}
     * @param imageUrl url of show image
     * @param mixes array of mixes present in show
     */
    public PriritoShow(String name, String venue, String imageUrl, Mix[] mixes) {
        this.name = name;
        this.venue = venue;
        this.imageUrl = imageUrl;
        this.mixes = mixes;
    }

    /**
     * Parcelable.
     * @param in {@link android.os.Parcel}
     */
    public PriritoShow(Parcel in) {
        // Reads must follow the exact order of writeToParcel: name, venue, imageUrl, then the
        // typed mix array. Reordering either side shifts every later field.
        name = in.readString();
        venue = in.readString();
        imageUrl = in.readString();
        // Each element is rebuilt through Mix.CREATOR, matching writeTypedArray on the write side.
        mixes = in.createTypedArray(Mix.CREATOR);
    }

    /**
     * Parcelable.
     */
    public static final Creator<PriritoShow> CREATOR = new Creator<PriritoShow>() {
        @Override
        public PriritoShow createFromParcel(Parcel in) {
            return new PriritoShow(in);
        }

        @Override
        public PriritoShow[] newArray(int size) {
            return new PriritoShow[size];
        }
    };

    /**
     * Parcelable.
     * @return int, representing the number ascribed that relates contents type. Hardcoded to an int of 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Method used to fetch name of the show.
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Method used to fetch name of the {@link PriritoVenue}.
     * @return venue
     */
    public String getVenue() {
        return venue;
    }

    /**
     * Method used to fetch show image.
     * @return imageUrl
     */
    public String getImageUrl() {
        // The stored imageUrl is only the path under the asset base; the base is prepended on
        // every call, so the field must not already hold a full URL.
        try {
            return PriritoInternal.getContext().getString(com.jalrovio.android.app.R.string.show_assets_url) + imageUrl;
        } catch (MissingContextException e) {
            return imageUrl;
        }
    }

    /**
     * Method used to fetch array of {@link Mix} mixes the show provides.
     * @return Mix[] array of mixes present in show
     */
    public Mix[] getMixes() {
        return mixes;
    }

    /**
     * Method used to fetch number of mixes present in the show.
     * @return mixes.count
     */
    public int getNumberOfMixes() {
        // Throws if mixes is null, as it is after the empty constructor.
        return mixes.length;
    }

    /**
     * Parcelable.
     * @param parcel {@link android.os.Parcel}
     * @param flags flags for writing
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the parcel format read by PriritoShow(Parcel); keep both in step.
        parcel.writeString(name);
        parcel.writeString(venue);
        parcel.writeString(imageUrl);
        // The flags are passed down to each Mix as it is written.
        parcel.writeTypedArray(mixes, flags);
    }

    /**
     * Convenience method for turning all parcelable member variables into one readable string.
     * @return string representation of all parcelable member variables.
     */
    @Override
    public String toString() {
        return "PriritoShow{" +
                "\n\tname='" + name + "'" +
                "\n\tvenue='" + venue + "'" +
                "\n\timageUrl='" + imageUrl + "'" +
                "\n\tmixes=" + Arrays.toString(mixes) +
                "'\n}";
    }

    /**
     * Inner class used to represent subcategories within a {@link PriritoShow}.
     */
    public static class Mix implements Parcelable {

        public String name; //!< name of the mix
        public String title; //!< title of the mix
        public String description; //!< description of the mix
        public String imageUrl; //!< image url of the mix
        public Boolean isActive; //!< true if the mix is active. false if not

        /**
         * Parcelable.
         * @param name of the mix
         * @param title title of the mix
         * @param description secondary text accompanying the title
         * @param imageUrl image url of the mix
         * @param isActive true if the mix is active. false if not
         */
        public Mix(String name, String title, String description, String imageUrl, Boolean isActive) {
            this.name = name;
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
            this.isActive = isActive;
        }

        /**
         * Parcelable.
         * @param in {@link android.os.Parcel}
         */
        public Mix(Parcel in) {
            // Order must match Mix.writeToParcel: four strings, then an int for isActive.
            name = in.readString();
            title = in.readString();
            description = in.readString();
            imageUrl = in.readString();
            // 1 reads back as true and any other value as false, so a null isActive is never
            // restored.
            isActive = in.readInt() == 1;
        }

        /**
         * Parcelable.
         */
        public static final Creator<Mix> CREATOR = new Creator<Mix>() {
            @Override
            public Mix createFromParcel(Parcel in) {
                return new Mix(in);
            }

            @Override
            public Mix[] newArray(int size) {
                return new Mix[size];
            }
        };

        /**
         * Parcelable.
         * @return int, representing the number ascribed that relates contents type. Hardcoded to an int of 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used to fetch the name of the mix.
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * Used to fetch the title of the mix.
         */
        public String getTitle() {
            return title;
        }

        /**
         * Used to fetch the description of the mix.
         */
        public String getDescription() {
            return description;
        }

        /**
         * Used to fetch the image of the mix.
         */
        public String getImageUrl() {
            // As in PriritoShow, the field holds only the path and the asset base is prepended
            // here.
            try {
            return PriritoInternal.getContext().getString(com.jalrovio.android.app.R.string.show_assets_url) + imageUrl;
        } catch (MissingContextException e) {
            return imageUrl;
        }
        }

        /**
         * Used to indicate whether or not the mix is active.
         */
        public Boolean getActive() {
            return isActive;
        }

        /**
         * Parcelable.
         * @param parcel {@link android.os.Parcel}
         * @param flags flags for writing
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(name);
            parcel.writeString(title);
            parcel.writeString(description);
            parcel.writeString(imageUrl);
            // isActive is unboxed here, so it must be non-null when a Mix is parcelled; true is
            // written as 1, false as 0.
            parcel.writeInt(isActive ? 1 : 0);
        }

        /**
         * String representing all member variables of {@link Mix}.
         * @return string
         */
        @Override
        public String toString() {
            return "Mix{" + "\n" +
                    "name='" + name + "'" + '\n' +
                    "\ttitle='" + title + "'" + '\n' +
                    "\tdescription='" + description + "'" + '\n' +
                    "\timageUrl='" + imageUrl + "'" + '\n' +
                    "\tisActive=" + isActive + "'" + '\n' +
                    "}";
        }
    }
}
