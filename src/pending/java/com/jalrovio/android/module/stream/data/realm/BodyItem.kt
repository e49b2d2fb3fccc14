// setValueTransportByKey is internal to the Realm library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jalrovio.android.module.stream.data.realm

import androidx.appcompat.widget.c_2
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
import io.realm.kotlin.internal.interop.ValueType
import io.realm.kotlin.internal.schema.RealmClassImpl
import io.realm.kotlin.internal.schema.createPropertyInfo
import io.realm.kotlin.schema.RealmClassKind
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmObject
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import realmaccess.ErrorMessages
import realmaccess.PropertyKeys
import realmaccess.RealmValues

/**
 * Embedded Realm object holding five optional strings. Each accessor has two modes: with no object
 * reference the value lives in the backing field, and once a reference is attached every read and
 * write goes to the stored object instead.
 */
@Suppress("UNCHECKED_CAST")
public class BodyItem : EmbeddedRealmObject, RealmObjectInternal {
    public var body: String? = null
        get() {
            // The reference is re-read on every call, so an object that gains a reference between
            // calls switches from the backing field to the stored value.
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                // While unmanaged, the stored object is never consulted and only the backing field
                // is returned.
                field
            } else {
                val realmValue = c_2.c(reference, "body", RealmInterop, JvmMemAllocator, reference.objectPointer)
                // A stored null comes back as a value of type RLM_TYPE_NULL
                val storedValue = when (realmValue.type == ValueType.RLM_TYPE_NULL.nativeValue) {
                    true -> null
                    false -> realmValue
                }
                // A stored null maps to Kotlin null. Any other value is read as a string.
                if (storedValue != null) RealmValues.readString(storedValue, "value.string") else null
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                // The key is looked up by name, so this string must match the "body" entry in the
                // schema and fields map below.
                val key = PropertyKeys.keyOf(reference, "body")
                val metadata = reference.metadata
                val primaryKey = metadata.primaryKeyProperty?.key
                // This class declares no primary key, so this throws only if the runtime metadata
                // reports one equal to this key.
                if (primaryKey != null && key == primaryKey) {
                    val name = androidx.activity.result.c_2.c(primaryKey, metadata)
                    throw IllegalArgumentException(ErrorMessages.finishMessage(reference,
                            StringBuilder("Cannot update primary key property '"), '.', name, '\''))
                }
                // The transport handed to the write is allocated from this allocator. It must stay
                // alive until the write returns and be freed only afterwards.
                val allocator = JvmMemTrackingAllocator()
                // Null is written as an explicit null transport rather than skipped, so setting
                // null clears the stored value.
                if (value == null) {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.nullTransport())
                } else {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
                }
                allocator.free()
            }
        }

    /**
     * Same two-mode accessors as body. The name "headline" must match the schema and fields map
     * entries.
     */
    public var headline: String? = null
        get() {
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                field
            } else {
                val realmValue = c_2.c(reference, "headline", RealmInterop, JvmMemAllocator, reference.objectPointer)
                // A stored null comes back as a value of type RLM_TYPE_NULL
                val storedValue = when (realmValue.type == ValueType.RLM_TYPE_NULL.nativeValue) {
                    true -> null
                    false -> realmValue
                }
                if (storedValue != null) RealmValues.readString(storedValue, "value.string") else null
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                val key = PropertyKeys.keyOf(reference, "headline")
                val metadata = reference.metadata
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = androidx.activity.result.c_2.c(primaryKey, metadata)
                    throw IllegalArgumentException(ErrorMessages.finishMessage(reference,
                            StringBuilder("Cannot update primary key property '"), '.', name, '\''))
                }
                val allocator = JvmMemTrackingAllocator()
                if (value == null) {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.nullTransport())
                } else {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
                }
                allocator.free()
            }
        }

    /**
     * Same two-mode accessors as body. The name "headlineImageUrl" must match the schema and
     * fields map entries.
     */
    public var headlineImageUrl: String? = null
        get() {
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                field
            } else {
                val realmValue = c_2.c(reference, "headlineImageUrl", RealmInterop, JvmMemAllocator,
                        reference.objectPointer)
                // A stored null comes back as a value of type RLM_TYPE_NULL
                val storedValue = when (realmValue.type == ValueType.RLM_TYPE_NULL.nativeValue) {
                    true -> null
                    false -> realmValue
                }
                if (storedValue != null) RealmValues.readString(storedValue, "value.string") else null
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                val key = PropertyKeys.keyOf(reference, "headlineImageUrl")
                val metadata = reference.metadata
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = androidx.activity.result.c_2.c(primaryKey, metadata)
                    throw IllegalArgumentException(ErrorMessages.finishMessage(reference,
                            StringBuilder("Cannot update primary key property '"), '.', name, '\''))
                }
                val allocator = JvmMemTrackingAllocator()
                if (value == null) {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.nullTransport())
                } else {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
                }
                allocator.free()
            }
        }

    /**
     * Same two-mode accessors as body. The name "subHeadline" must match the schema and fields map
     * entries.
     */
    public var subHeadline: String? = null
        get() {
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                field
            } else {
                val realmValue = c_2.c(reference, "subHeadline", RealmInterop, JvmMemAllocator,
                        reference.objectPointer)
                // A stored null comes back as a value of type RLM_TYPE_NULL
                val storedValue = when (realmValue.type == ValueType.RLM_TYPE_NULL.nativeValue) {
                    true -> null
                    false -> realmValue
                }
                if (storedValue != null) RealmValues.readString(storedValue, "value.string") else null
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                val key = PropertyKeys.keyOf(reference, "subHeadline")
                val metadata = reference.metadata
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = androidx.activity.result.c_2.c(primaryKey, metadata)
                    throw IllegalArgumentException(ErrorMessages.finishMessage(reference,
                            StringBuilder("Cannot update primary key property '"), '.', name, '\''))
                }
                val allocator = JvmMemTrackingAllocator()
                if (value == null) {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.nullTransport())
                } else {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
                }
                allocator.free()
            }
        }

    /**
     * Same two-mode accessors as body. The name "type" must match the schema and fields map
     * entries.
     */
    public var type: String? = null
        get() {
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                field
            } else {
                val realmValue = c_2.c(reference, "type", RealmInterop, JvmMemAllocator, reference.objectPointer)
                // A stored null comes back as a value of type RLM_TYPE_NULL
                val storedValue = when (realmValue.type == ValueType.RLM_TYPE_NULL.nativeValue) {
                    true -> null
                    false -> realmValue
                }
                if (storedValue != null) RealmValues.readString(storedValue, "value.string") else null
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                val key = PropertyKeys.keyOf(reference, "type")
                val metadata = reference.metadata
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = androidx.activity.result.c_2.c(primaryKey, metadata)
                    throw IllegalArgumentException(ErrorMessages.finishMessage(reference,
                            StringBuilder("Cannot update primary key property '"), '.', name, '\''))
                }
                val allocator = JvmMemTrackingAllocator()
                if (value == null) {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.nullTransport())
                } else {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
                }
                allocator.free()
            }
        }

    /**
     * Null means unmanaged, and every accessor above branches on this value.
     */
    override var io_realm_kotlin_objectReference: RealmObjectReference<BodyItem>?
        get() = _io_realm_kotlin_objectReference
        set(value) {
            _io_realm_kotlin_objectReference =
                value
        }
    private var _io_realm_kotlin_objectReference: RealmObjectReference<BodyItem>? = null

    public companion object : RealmObjectCompanion {
        override val io_realm_kotlin_class: KClass<BodyItem>
            get() = BodyItem::class

        override val io_realm_kotlin_className: String
            get() = "BodyItem"

        /**
         * Maps each schema name to its property reference. The keys must match the names in the
         * schema and in the accessors' key lookups.
         */
        override val io_realm_kotlin_fields: Map<String, KMutableProperty1<RealmObject, Any?>> = mapOf(
                "body" to
                        BodyItemBodyProperty.instance,
                "headline" to
                        BodyItemHeadlineProperty.instance,
                "headlineImageUrl" to
                        BodyItemHeadlineImageUrlProperty.instance,
                "subHeadline" to
                        BodyItemSubHeadlineProperty.instance,
                "type" to
                        BodyItemTypeProperty.instance,
        ) as Map<String, KMutableProperty1<RealmObject, Any?>>

        /**
         * Embedded objects cannot have a primary key, so this stays null.
         */
        override val io_realm_kotlin_primaryKey: KMutableProperty1<BodyItem, Any?>?
            get() = null

        /**
         * Schema for the five string properties, listed in the same order as the fields map. A new
         * property needs an entry here, in the fields map, and its own property-reference class.
         */
        override fun io_realm_kotlin_schema(): RealmClassImpl =
            RealmClassImpl(ClassInfo.create("BodyItem", null, 5L, true, false),
                    listOf(createPropertyInfo("body", "", PropertyType.RLM_PROPERTY_TYPE_STRING,
                            CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false,
                            false), createPropertyInfo("headline", "",
                            PropertyType.RLM_PROPERTY_TYPE_STRING,
                            CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false,
                            false), createPropertyInfo("headlineImageUrl", "",
                            PropertyType.RLM_PROPERTY_TYPE_STRING,
                            CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false,
                            false), createPropertyInfo("subHeadline", "",
                            PropertyType.RLM_PROPERTY_TYPE_STRING,
                            CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false,
                            false), createPropertyInfo("type", "", PropertyType.RLM_PROPERTY_TYPE_STRING,
                            CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false,
                            false)))

        /**
         * The new instance is unmanaged, and its reference stays null until one is assigned.
         */
        override fun io_realm_kotlin_newInstance(): Any = BodyItem()

        /**
         * Must agree with EmbeddedRealmObject in the class header.
         */
        override val io_realm_kotlin_classKind: RealmClassKind
            get() = RealmClassKind.EMBEDDED
    }
}
