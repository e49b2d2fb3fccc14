/*
 * Holds an Android drawable state set as an int array and picks, from a list of candidate state
 * sets, the one that matches a given state. The companion builds a lookup from each framework
 * state_ attribute name to its id. The Parcelable CREATOR and writeToParcel let instances travel
 * in a Parcel, and the parcel constructor reads back exactly the one int array that writeToParcel
 * writes.
 */
package ly.img.android.pesdk.backend.model.constant

import android.os.Parcel
import android.os.Parcelable
import android.util.StateSet

class DrawableState : Parcelable {

    val stateList: IntArray

    companion object {
        /*
            ============== Android STATES =================
         */
        @JvmField
        val androidStates = HashMap<String, Int>().apply {
            // Reflection over android.R.attr collects each field whose name starts with state_,
            // mapping for example state_pressed to its attribute id; getInt(null) works because
            // these fields are static.
            val androidAttr = android.R.attr::class.java.fields
            for (field in androidAttr) {
                val name = field.name
                if (name.startsWith("state_")) {
                    put(name, field.getInt(null))
                }
            }
        }

        @JvmField
        @Suppress("UNUSED_PARAMETER")
        val CREATOR = object : Parcelable.Creator<DrawableState> {
            override fun createFromParcel(parcel: Parcel) = DrawableState(parcel)
            override fun newArray(size: Int): Array<DrawableState?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun findBestMatch(state: DrawableState, available: Array<DrawableState>): DrawableState? {
            return findBestMatch(state.stateList, available)
        }

        /**
         * Returns the last entry of available whose stateList matches state under
         * StateSet.stateSetMatches, or null when none matches or available is empty. An empty
         * stateList matches any state, so with candidates [state_focused], [state_pressed], [] and
         * state [state_pressed], the empty set wins because it comes last.
         */
        @JvmStatic
        fun findBestMatch(state: IntArray, available: Array<DrawableState>): DrawableState? {
            var match: DrawableState? = null
            for (oneState in available) {
                if (StateSet.stateSetMatches(oneState.stateList, state)) {

                    // a priori we assume the set is full
                    var isFullMatch = true

                    // in order to check for "full match"
                    // we check here if all states of this set are also the "state set"
                    for (oneActiveState in oneState.stateList) {
                        isFullMatch = true

                        for (oneLookUpState in state) {
                            if (oneLookUpState == oneActiveState) {
                                isFullMatch = false
                                break
                            }
                        }

                        if (isFullMatch) {
                            break
                        }
                    }

                    match = oneState
                }
            }
            return match
        }
    }

    constructor(parcel: Parcel) {
        // Throws a NullPointerException if the parcel holds a null array at this position.
        stateList = parcel.createIntArray()!!
    }

    constructor(vararg array: Int) {
        this.stateList = array
    }

    @Suppress("unused")
    constructor(array: Array<Int>) {
        // Unboxes the Integer array into a primitive IntArray.
        this.stateList = array.toIntArray()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeIntArray(stateList)
    }
}
