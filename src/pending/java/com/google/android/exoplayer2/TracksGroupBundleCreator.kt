/*
 * Serves two roles. As a Bundleable creator, it rebuilds a track group together with its per-track
 * support and selection arrays. As a Tink parsing function, it turns a proto AES-CMAC key template
 * into Parameters. fromBundle restores the nested TrackGroup first, because its length sizes the
 * default arrays. parseParameters checks the type URL, decodes the key format, and then maps its
 * params and output prefix type. The companion helpers are independent static utilities.
 */
package com.google.android.exoplayer2

import android.os.Bundle
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.util.Assertions
import com.google.android.filament.utils.Float4
import com.google.common.base.MoreObjects
import com.google.crypto.tink.Parameters
import com.google.crypto.tink.internal.ParametersParser
import com.google.crypto.tink.internal.ProtoParametersSerialization
import com.google.crypto.tink.mac.AesCmacSerialization
import com.google.crypto.tink.proto.AesCmacKeyFormat
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import io.realm.kotlin.internal.RealmObjectReference
import java.security.GeneralSecurityException
import kotlin.math.abs
import kotlin.reflect.KClass

/**
 * Restores a [Tracks.Group] from a [Bundle] and parses AES-CMAC parameters.
 */
class TracksGroupBundleCreator : Bundleable.Creator<Tracks.Group>,
    ParametersParser.ParametersParsingFunction<ProtoParametersSerialization> {

    override fun fromBundle(bundle: Bundle): Tracks.Group {
        // A missing nested bundle fails in checkNotNull instead of producing an empty group.
        val group = TrackGroup.CREATOR.fromBundle(
            Assertions.checkNotNull(bundle.getBundle(Tracks.Group.keyForField(0)))
        )
        // When the array is absent, a zeroed array with group.length entries is used; for example,
        // a group of 3 tracks gets [0, 0, 0].
        val trackSupport = MoreObjects.firstNonNull(
            bundle.getIntArray(Tracks.Group.keyForField(1)),
            IntArray(group.length)
        )
        // When absent, this likewise defaults to all false, with one entry per track.
        val trackSelected = MoreObjects.firstNonNull(
            bundle.getBooleanArray(Tracks.Group.keyForField(3)),
            BooleanArray(group.length)
        )
        val adaptiveSupported = bundle.getBoolean(Tracks.Group.keyForField(4), false)
        return Tracks.Group(group, adaptiveSupported, trackSupport, trackSelected)
    }

    @Throws(GeneralSecurityException::class)
    override fun parseParameters(serialization: ProtoParametersSerialization): Parameters {
        // A different type URL is rejected with IllegalArgumentException, not
        // GeneralSecurityException.
        if (!serialization.keyTemplate.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
            throw IllegalArgumentException(
                "Wrong type URL in call to AesCmacParameters.parseParameters: " +
                    serialization.keyTemplate.typeUrl
            )
        }
        val format = try {
            AesCmacKeyFormat.parseFrom(
                serialization.keyTemplate.value,
                ExtensionRegistryLite.getEmptyRegistry()
            )
        } catch (e: InvalidProtocolBufferException) {
            // Protobuf parse errors are rewrapped so that a malformed value surfaces as
            // GeneralSecurityException with the cause attached.
            throw GeneralSecurityException("Parsing AesCmacParameters failed: ", e)
        }
        return AesCmacSerialization.toParameters(format.params, serialization.keyTemplate.outputPrefixType)
    }

    companion object {
        @JvmStatic
        fun scaleAndOffset(value: Float, factor: Float, offset: Float, scale: Float): Float {
            // For example, value 2, factor 3, offset 1 and scale 0.5 give (6 + 1) * 0.5 = 3.5.
            return (value * factor + offset) * scale
        }

        @JvmStatic
        fun zOffset(vector: Float4, value: Float): Float {
            return abs(vector.z - value)
        }

        @JvmStatic
        fun protobufField(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
            // The tag is attached as a protobuf property before the descriptor is built.
            return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build()
        }

        // checkValid is internal to the Realm library.
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        fun checkedEmptyMap(reference: RealmObjectReference<*>): LinkedHashMap<Any?, Any?> {
            val map = LinkedHashMap<Any?, Any?>()
            // A new empty map is returned once the validity check on the reference returns.
            reference.checkValid()
            return map
        }

        @JvmStatic
        fun hasExactClass(obj: Any, kClass: KClass<*>?): Boolean {
            // Compares exact runtime classes, so an instance of a subclass gives false, and a null
            // kClass also gives false.
            return kClass == obj::class
        }
    }
}
