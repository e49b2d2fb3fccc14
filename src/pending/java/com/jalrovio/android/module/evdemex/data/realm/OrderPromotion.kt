package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.internal.RealmObjectCompanion
import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.RealmObjectInternal
import io.realm.kotlin.internal.RealmObjectReference
import io.realm.kotlin.internal.interop.ClassInfo
import io.realm.kotlin.internal.interop.CollectionType
import io.realm.kotlin.internal.interop.JvmMemAllocator
import io.realm.kotlin.internal.interop.JvmMemTrackingAllocator
import io.realm.kotlin.internal.interop.MemTrackingAllocator
import io.realm.kotlin.internal.interop.PropertyKey
import io.realm.kotlin.internal.interop.PropertyType
import io.realm.kotlin.internal.interop.RealmInterop
import io.realm.kotlin.internal.interop.ValueType
import io.realm.kotlin.internal.schema.ClassMetadata
import io.realm.kotlin.internal.schema.RealmClassImpl
import io.realm.kotlin.internal.schema.createPropertyInfo
import io.realm.kotlin.schema.RealmClassKind
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmObject
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1

/**
 * Embedded object: unmanaged instances keep name in the backing field, while managed ones read and
 * write native storage.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNNECESSARY_NOT_NULL_ASSERTION", "UNCHECKED_CAST")
open class OrderPromotion : EmbeddedRealmObject, RealmObjectInternal {
  var name: String = ""
    get() {
      // No object reference means the instance is unmanaged, so the plain backing field holds the
      // value.
      val reference = io_realm_kotlin_objectReference ?: return field
      val value = RealmInterop.realm_get_value(
          JvmMemAllocator,
          reference.objectPointer,
          reference.propertyInfoOrThrow("name").key
      )
      // A stored null comes back as a value of type RLM_TYPE_NULL
      val present = when (value.value.type == ValueType.RLM_TYPE_NULL.nativeValue) {
        true -> null
        false -> value
      }
      // name is non-null in Kotlin, so a stored null makes the !! throw NullPointerException.
      return present?.value?.string!!
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        val key = reference.propertyInfoOrThrow("name").key
        val metadata: ClassMetadata = reference.metadata
        val primaryKey: PropertyKey? = metadata.primaryKeyProperty?.key
        // Primary keys cannot change once stored, and this check runs before any native write.
        // Embedded classes declare none.
        if (primaryKey != null && key == primaryKey) {
          val primaryKeyName = metadata[primaryKey]?.name
          throw IllegalArgumentException(
              "Cannot update primary key property '${reference.className}.$primaryKeyName'"
          )
        }
        // The string transport lives in this allocator, which is freed only after the native write
        // returns.
        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
        allocator.free()
      }
    }

  override var io_realm_kotlin_objectReference: RealmObjectReference<OrderPromotion>? = null

  companion object : RealmObjectCompanion {
    public override fun io_realm_kotlin_newInstance(): Any = OrderPromotion()

    /**
     * The schema lists only name; it must stay in step with io_realm_kotlin_fields and the names
     * passed to propertyInfoOrThrow.
     */
    public override fun io_realm_kotlin_schema(): RealmClassImpl = RealmClassImpl(
        ClassInfo.create("OrderPromotion", null, 1L, true, false),
        listOf(
            createPropertyInfo(
              "name",
              "",
              PropertyType.RLM_PROPERTY_TYPE_STRING,
              CollectionType.RLM_COLLECTION_TYPE_NONE,
              null,
              "",
              false,
              false,
              false,
              false
            )
        )
    )

    public override val io_realm_kotlin_className: String = "OrderPromotion"

    public override val io_realm_kotlin_fields:
        Map<String, KMutableProperty1<RealmObject, Any?>> = mapOf(
        "name" to OrderPromotionNameProperty.instance as KMutableProperty1<RealmObject, Any?>
    )

    public override val io_realm_kotlin_classKind: RealmClassKind = RealmClassKind.EMBEDDED

    /**
     * Embedded objects have no primary key of their own, matching the EMBEDDED kind above.
     */
    public override val io_realm_kotlin_primaryKey: KMutableProperty1<OrderPromotion, Any?>? = null

    public override val io_realm_kotlin_class: KClass<OrderPromotion> = OrderPromotion::class
  }
}
