package com.jalrovio.android.module.stream.data.realm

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

class EventCategory : EmbeddedRealmObject, RealmObjectInternal {
    // Unmanaged instances keep the value locally; managed ones read and write through the Realm reference
    var name: String? = null
        get() {
            // An object with no Realm reference returns the locally held value.
            val reference = io_realm_kotlin_objectReference ?: return field
            // This string must match the property name in the schema below, or the lookup throws.
            val key = reference.propertyInfoOrThrow("name").key
            val value = with(RealmInterop) {
                JvmMemAllocator.realm_get_value(reference.objectPointer, key)
            }
            // A stored null maps to Kotlin null rather than to an empty string.
            return if (value.isNull()) null else value.getString()
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
                return
            }
            val key = reference.propertyInfoOrThrow("name").key
            val metadata = reference.metadata
            // EventCategory declares no primary key, so this is expected to be null and the check
            // below does not throw for this class.
            val primaryKey = metadata.primaryKeyProperty?.key
            // The primary key of a stored object cannot be changed
            if (primaryKey != null && primaryKey == key) {
                val primaryKeyName = metadata[primaryKey]?.name
                throw IllegalArgumentException(
                    "Cannot update primary key property '${reference.className}.$primaryKeyName'"
                )
            }
            val allocator = JvmMemTrackingAllocator()
            if (value == null) {
                RealmObjectHelper.setValueTransportByKey(reference, key, allocator.nullTransport())
            } else {
                RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
            }
            // The transports point into memory owned by this allocator, so it is freed only after
            // the value has been written.
            allocator.free()
        }

    override var io_realm_kotlin_objectReference: RealmObjectReference<EventCategory>? = null

    companion object : RealmObjectCompanion {
        /**
         * The receiver type is widened so that every class's field map shares one type.
         */
        @Suppress("UNCHECKED_CAST")
        override val io_realm_kotlin_fields: Map<String, KMutableProperty1<RealmObject, Any?>> =
            mapOf("name" to (EventCategory::name as KMutableProperty1<RealmObject, Any?>))

        override val io_realm_kotlin_className: String
            get() = "EventCategory"

        override val io_realm_kotlin_class: KClass<EventCategory> = EventCategory::class

        /**
         * Must agree with isEmbedded in the schema below; an embedded class carries no primary key
         * of its own.
         */
        override val io_realm_kotlin_classKind: RealmClassKind = RealmClassKind.EMBEDDED

        override val io_realm_kotlin_primaryKey: KMutableProperty1<EventCategory, *>?
            get() = null

        override fun io_realm_kotlin_newInstance(): Any {
            return EventCategory()
        }

        override fun io_realm_kotlin_schema(): Any {
            // numProperties must equal the number of property entries listed.
            return RealmClassImpl(
                ClassInfo.create(
                    name = "EventCategory",
                    primaryKey = null,
                    numProperties = 1L,
                    isEmbedded = true,
                    isAsymmetric = false
                ),
                listOf(
                    createPropertyInfo(
                        "name",
                        "",
                        PropertyType.RLM_PROPERTY_TYPE_STRING,
                        CollectionType.RLM_COLLECTION_TYPE_NONE,
                        null,
                        "",
                        true,
                        false,
                        false,
                        false
                    )
                )
            )
        }
    }
}
