@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.internal.RealmObjectCompanion
import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.RealmObjectInternal
import io.realm.kotlin.internal.RealmObjectReference
import io.realm.kotlin.internal.interop.ClassInfo
import io.realm.kotlin.internal.interop.CollectionType
import io.realm.kotlin.internal.interop.JvmMemAllocator
import io.realm.kotlin.internal.interop.JvmMemTrackingAllocator
import io.realm.kotlin.internal.interop.PropertyType
import io.realm.kotlin.internal.interop.RealmInterop
import io.realm.kotlin.internal.schema.RealmClassImpl
import io.realm.kotlin.internal.schema.createPropertyInfo
import io.realm.kotlin.schema.RealmClassKind
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmObject
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1

public open class FallbackTargetDetails : EmbeddedRealmObject, RealmObjectInternal {
    public var title: String? = null
        get() {
            // Unmanaged objects keep values in the backing field. Once a reference is attached,
            // reads go to the stored object and the field is ignored.
            val objectReference = `io_realm_kotlin_objectReference` ?: return field
            return getStringValue(objectReference, "title")
        }
        set(value) {
            // Once managed, writes go only to the stored object, so the backing field keeps
            // whatever it held before attachment.
            val objectReference = `io_realm_kotlin_objectReference`
            if (objectReference == null) {
                field = value
            } else {
                setStringValue(objectReference, "title", value)
            }
        }

    public var message: String? = null
        get() {
            val objectReference = `io_realm_kotlin_objectReference` ?: return field
            return getStringValue(objectReference, "message")
        }
        set(value) {
            val objectReference = `io_realm_kotlin_objectReference`
            if (objectReference == null) {
                field = value
            } else {
                setStringValue(objectReference, "message", value)
            }
        }

    public var ctaLabel: String? = null
        get() {
            val objectReference = `io_realm_kotlin_objectReference` ?: return field
            return getStringValue(objectReference, "ctaLabel")
        }
        set(value) {
            val objectReference = `io_realm_kotlin_objectReference`
            if (objectReference == null) {
                field = value
            } else {
                setStringValue(objectReference, "ctaLabel", value)
            }
        }

    override var `io_realm_kotlin_objectReference`: RealmObjectReference<FallbackTargetDetails>? = null

    public constructor() : super()

    // Reads a nullable string property from the managed object
    private fun getStringValue(objectReference: RealmObjectReference<FallbackTargetDetails>, propertyName: String): String? {
        // getOrThrow throws if the name is not in the schema, so the literals here must match the
        // names in io_realm_kotlin_schema.
        val propertyKey = objectReference.metadata.getOrThrow(propertyName).key
        val value = with(RealmInterop) {
            JvmMemAllocator.realm_get_value(objectReference.objectPointer, propertyKey)
        }
        // A null value must be checked before getString, because a null transport carries no
        // string.
        return if (value.isNull()) null else value.getString()
    }

    // Writes a nullable string property on the managed object, refusing to touch the primary key
    private fun setStringValue(objectReference: RealmObjectReference<FallbackTargetDetails>, propertyName: String, value: String?) {
        val propertyKey = objectReference.metadata.getOrThrow(propertyName).key
        val metadata = objectReference.metadata
        val primaryKey = metadata.primaryKeyProperty?.key
        // This class declares no primary key, so for these three properties the guard never fires.
        if (primaryKey != null && propertyKey == primaryKey) {
            val name = metadata[primaryKey]!!.name
            throw IllegalArgumentException("Cannot update primary key property '${objectReference.className}.$name'")
        }
        // The transport memory lives in this allocator and is released only after the write has
        // consumed it.
        val allocator = JvmMemTrackingAllocator()
        if (value == null) {
            RealmObjectHelper.setValueTransportByKey(objectReference, propertyKey, allocator.nullTransport())
        } else {
            RealmObjectHelper.setValueTransportByKey(objectReference, propertyKey, allocator.stringTransport(value))
        }
        allocator.free()
    }

    public companion object : RealmObjectCompanion {
        override val `io_realm_kotlin_class`: KClass<FallbackTargetDetails> = FallbackTargetDetails::class

        override val `io_realm_kotlin_className`: String = "FallbackTargetDetails"

        @Suppress("UNCHECKED_CAST")
        override val `io_realm_kotlin_fields`: Map<String, KMutableProperty1<RealmObject, Any?>> = mapOf(
                "title" to FallbackTargetDetails::title as KMutableProperty1<RealmObject, Any?>,
                "message" to FallbackTargetDetails::message as KMutableProperty1<RealmObject, Any?>,
                "ctaLabel" to FallbackTargetDetails::ctaLabel as KMutableProperty1<RealmObject, Any?>,
        )

        /**
         * As an embedded class it has no identity of its own, which is why the primary key below
         * is null.
         */
        override val `io_realm_kotlin_classKind`: RealmClassKind = RealmClassKind.EMBEDDED

        override val `io_realm_kotlin_primaryKey`: KMutableProperty1<FallbackTargetDetails, Any>?
                get() = null

        override fun `io_realm_kotlin_newInstance`(): Any {
            return FallbackTargetDetails()
        }

        override fun `io_realm_kotlin_schema`(): RealmClassImpl {
            // The property count 3L must equal the number of entries passed in the list below, and
            // the null argument means there is no primary key.
            val info = ClassInfo.create("FallbackTargetDetails", null, 3L, true, false)
            val type = PropertyType.RLM_PROPERTY_TYPE_STRING
            val collectionType = CollectionType.RLM_COLLECTION_TYPE_NONE
            return RealmClassImpl(
                    info,
                    listOf(
                            createPropertyInfo("title", "", type, collectionType, null, "", true, false, false, false),
                            createPropertyInfo("message", "", type, collectionType, null, "", true, false, false, false),
                            createPropertyInfo("ctaLabel", "", type, collectionType, null, "", true, false, false, false),
                    )
            )
        }
    }
}
