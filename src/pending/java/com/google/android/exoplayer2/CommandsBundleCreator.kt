/*
 * Rebuilds player commands from an integer list stored in a bundle. It also hosts unrelated static
 * helpers: a z-distance for a Float4, a fixed run of Compose group closings, and a null check on a
 * Realm object id's bytes.
 */
package com.google.android.exoplayer2

import android.os.Bundle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import com.google.android.filament.utils.Float4
import io.realm.kotlin.internal.interop.realm_value_t
import kotlin.math.abs

/**
 * Restores [Player.Commands] from a [Bundle].
 */
class CommandsBundleCreator : Bundleable.Creator<Player.Commands> {

    override fun fromBundle(bundle: Bundle): Player.Commands {
        // If the list is missing, the method returns Player.Commands.EMPTY without creating a
        // builder.
        val commands = bundle.getIntegerArrayList(Integer.toString(0, 36))
            ?: return Player.Commands.EMPTY
        val builder = Player.Commands.Builder()
        // Adds each stored value to the builder in list order.
        for (i in 0 until commands.size) {
            builder.add(commands[i])
        }
        return builder.build()
    }

    companion object {
        @JvmStatic
        fun distanceFromZ(vector: Float4, value: Float): Float {
            // The order of subtraction does not matter because abs is taken; for example, z 2 and
            // value 5 give 3.
            return abs(value - vector.z)
        }

        @JvmStatic
        fun closeGroupsAndCheckTrace(composer: Composer): Boolean {
            // Closes two replaceable groups, one node, then two more groups, in that order, so the
            // caller must have opened them in the mirrored order.
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            return isTraceInProgress()
        }

        @JvmStatic
        fun objectIdBytes(value: realm_value_t, message: String): ShortArray {
            val bytes = value.object_id.bytes
            // A null byte array throws NullPointerException, and its message starts with the given
            // text.
            return bytes ?: throw NullPointerException("$message must not be null")
        }
    }
}
