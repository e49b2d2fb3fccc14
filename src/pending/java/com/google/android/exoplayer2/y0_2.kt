/*
 * Rebuilds a MediaMetadata from a Bundle by reading each field under the key that
 * MediaMetadata.keyForField gives for its field number, feeding the values to a builder and then
 * building. Text, artwork, URI and extras fields are passed straight through, so a missing key
 * leaves that field null. Ratings, numbers and flags are set only when their key is present. The
 * companion holds four unrelated static helpers: a distance, a Compose argument check, and two
 * string builders.
 */
package com.google.android.exoplayer2

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.google.android.filament.utils.Float4
import io.realm.kotlin.types.RealmInstant
import java.io.IOException
import kotlin.jvm.internal.Intrinsics
import kotlin.math.abs

/** Restores a [MediaMetadata] from a [Bundle]; keys are derived from the metadata field numbers. */
class y0_2 : Bundleable.Creator<Bundleable> {
    /**
     * Missing keys never throw here, because getCharSequence, getByteArray, getParcelable and
     * getBundle return null for them and the builder receives that null.
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
            // The artwork bytes and their type travel together. The type under field 29 is passed
            // only when that key exists and is null otherwise, so a stored type of 0 stays
            // distinct from no type at all.
            return MediaMetadata.Builder()
                .setTitle(bundle.getCharSequence(MediaMetadata.keyForField(0)))
                .setArtist(bundle.getCharSequence(MediaMetadata.keyForField(1)))
                .setAlbumTitle(bundle.getCharSequence(MediaMetadata.keyForField(2)))
                .setAlbumArtist(bundle.getCharSequence(MediaMetadata.keyForField(3)))
                .setDisplayTitle(bundle.getCharSequence(MediaMetadata.keyForField(4)))
                .setSubtitle(bundle.getCharSequence(MediaMetadata.keyForField(5)))
                .setDescription(bundle.getCharSequence(MediaMetadata.keyForField(6)))
                .setArtworkData(
                    bundle.getByteArray(MediaMetadata.keyForField(10)),
                    if (bundle.containsKey(MediaMetadata.keyForField(29)))
                        bundle.getInt(MediaMetadata.keyForField(29))
                    else null
                )
                .setArtworkUri(bundle.getParcelable<Uri>(MediaMetadata.keyForField(11)))
                .setWriter(bundle.getCharSequence(MediaMetadata.keyForField(22)))
                .setComposer(bundle.getCharSequence(MediaMetadata.keyForField(23)))
                .setConductor(bundle.getCharSequence(MediaMetadata.keyForField(24)))
                .setGenre(bundle.getCharSequence(MediaMetadata.keyForField(27)))
                .setCompilation(bundle.getCharSequence(MediaMetadata.keyForField(28)))
                .setStation(bundle.getCharSequence(MediaMetadata.keyForField(30)))
                .setExtras(bundle.getBundle(MediaMetadata.keyForField(1000)))
                .apply {
                    (bundle.getBundle(MediaMetadata.keyForField(8))?.let {
                        // A rating is decoded only when its nested bundle is present, so the
                        // decoder is never handed null.
                        setUserRating(Rating.CREATOR.fromBundle(it))
                    })
                    (bundle.getBundle(MediaMetadata.keyForField(9))?.let {
                        setOverallRating(Rating.CREATOR.fromBundle(it))
                    })
                    // Each number or flag is guarded by containsKey because getInt returns 0 and
                    // getBoolean returns false for a missing key. Without the guard, an absent
                    // track number would become 0 instead of staying unset.
                    if (bundle.containsKey(MediaMetadata.keyForField(12))) {
                        setTrackNumber(bundle.getInt(MediaMetadata.keyForField(12)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(13))) {
                        setTotalTrackCount(bundle.getInt(MediaMetadata.keyForField(13)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(14))) {
                        setFolderType(bundle.getInt(MediaMetadata.keyForField(14)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(15))) {
                        setIsPlayable(bundle.getBoolean(MediaMetadata.keyForField(15)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(16))) {
                        setRecordingYear(bundle.getInt(MediaMetadata.keyForField(16)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(17))) {
                        setRecordingMonth(bundle.getInt(MediaMetadata.keyForField(17)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(18))) {
                        setRecordingDay(bundle.getInt(MediaMetadata.keyForField(18)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(19))) {
                        setReleaseYear(bundle.getInt(MediaMetadata.keyForField(19)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(20))) {
                        setReleaseMonth(bundle.getInt(MediaMetadata.keyForField(20)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(21))) {
                        setReleaseDay(bundle.getInt(MediaMetadata.keyForField(21)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(25))) {
                        setDiscNumber(bundle.getInt(MediaMetadata.keyForField(25)))
                    }
                    if (bundle.containsKey(MediaMetadata.keyForField(26))) {
                        setTotalDiscCount(bundle.getInt(MediaMetadata.keyForField(26)))
                    }
                }
                .build()
    }

    companion object {
        /** Absolute distance between [value] and the w component of [vector]. */
        @JvmStatic
        fun a(vector: Float4, value: Float): Float {
            // For example, a w of 2 and a value of 5 give 3, and swapping the two gives the same
            // result.
            return abs(value - vector.w)
        }

        /** Returns the int value of [number] after checking [modifier] and opening a replaceable group. */
        @JvmStatic
        fun b(number: Number, modifier: Modifier?, paramName: String, composer: Composer, key: Int): Int {
            val intValue = number.toInt()
            // This throws if modifier is null, naming paramName in the error, after the number has
            // already been converted.
            Intrinsics.checkNotNullParameter(modifier, paramName)
            // The group is still open on return, so the caller must close it with a matching
            // endReplaceableGroup, as Compose requires groups to balance.
            composer.startReplaceableGroup(key)
            return intValue
        }

        /** Appends the message of [e] to [builder] and returns the result. */
        @JvmStatic
        fun c(e: IOException, builder: StringBuilder): String {
            // A null message is appended as the text null, and builder is changed in place as well
            // as returned as a string.
            builder.append(e.message)
            return builder.toString()
        }

        /**
         * Builds a new string of prefix followed by the instant's toString form, leaving both
         * arguments unchanged.
         */
        @JvmStatic
        fun d(prefix: String, instant: RealmInstant): String {
            return StringBuilder(prefix).append(instant).toString()
        }
    }
}
