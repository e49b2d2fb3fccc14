// The accessors below call into Realm's internal helpers, as the Realm compiler plugin does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.internal.RealmObjectCompanion
import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.RealmObjectInternal
import io.realm.kotlin.internal.RealmObjectReference
import io.realm.kotlin.internal.interop.ClassInfo
import io.realm.kotlin.internal.interop.CollectionType
import io.realm.kotlin.internal.interop.PropertyType
import io.realm.kotlin.internal.schema.RealmClassImpl
import io.realm.kotlin.internal.schema.createPropertyInfo
import io.realm.kotlin.schema.RealmClassKind
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1

/**
 * An embedded object has no identity of its own and exists only inside a parent object.
 */
public class ActiveTimePeriod : EmbeddedRealmObject, RealmObjectInternal {
    override var io_realm_kotlin_objectReference: RealmObjectReference<out BaseRealmObject>? = null

    // Unmanaged objects keep their values in the backing fields; managed ones go through Realm.
    public var endDate: RealmInstant? = null
        get() {
            // A null reference means the object is unmanaged, so the backing field holds the
            // value. Once managed, the field is ignored and reads go through Realm.
            val reference = io_realm_kotlin_objectReference ?: return field
            return RealmObjectHelper.getInstant(reference, "endDate")
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                RealmObjectHelper.setValue(reference, "endDate", value)
            }
        }

    public var startDate: RealmInstant? = null
        get() {
            val reference = io_realm_kotlin_objectReference ?: return field
            return RealmObjectHelper.getInstant(reference, "startDate")
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                RealmObjectHelper.setValue(reference, "startDate", value)
            }
        }

    /**
     * An unmanaged instance starts with an empty string, because this property cannot be null.
     */
    public var type: String = ""
        get() {
            val reference = io_realm_kotlin_objectReference ?: return field
            // The schema marks "type" as not nullable, unlike the two dates, so a managed read is
            // expected to return a value and the !! asserts it.
            return RealmObjectHelper.getString(reference, "type")!!
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                RealmObjectHelper.setValue(reference, "type", value)
            }
        }

    public companion object : RealmObjectCompanion {

        /**
         * Keys must match the property names in the schema exactly. The casts are unchecked, so
         * each accessor object casts its receiver and value itself.
         */
        @Suppress("UNCHECKED_CAST")
        override val `io_realm_kotlin_fields`: Map<String, KMutableProperty1<RealmObject,
        Any?>> = mapOf(
                "endDate" to (EndDateProperty as kotlin.reflect.KMutableProperty1<io.realm.kotlin.types.RealmObject,
            kotlin.Any?>),
                "startDate" to (StartDateProperty as kotlin.reflect.KMutableProperty1<io.realm.kotlin.types.RealmObject,
            kotlin.Any?>),
                "type" to (TypeProperty as kotlin.reflect.KMutableProperty1<io.realm.kotlin.types.RealmObject,
            kotlin.Any?>)
            )
        override val `io_realm_kotlin_className`: String
            get() = "ActiveTimePeriod"

        override fun `io_realm_kotlin_schema`(): RealmClassImpl {
            // The 3L must equal the number of property infos listed below, and the true flag must
            // stay in step with the EMBEDDED kind declared further down.
            return RealmClassImpl(ClassInfo.create(
                        "ActiveTimePeriod",
                        null,
                        3L,
                        true,
                        false,
                    ), listOf(
                    createPropertyInfo(
                        "endDate",
                        "",
                        PropertyType.RLM_PROPERTY_TYPE_TIMESTAMP,
                        CollectionType.RLM_COLLECTION_TYPE_NONE,
                        null,
                        "",
                        true,
                        false,
                        false,
                        false,
                    ),
                    createPropertyInfo(
                        "startDate",
                        "",
                        PropertyType.RLM_PROPERTY_TYPE_TIMESTAMP,
                        CollectionType.RLM_COLLECTION_TYPE_NONE,
                        null,
                        "",
                        true,
                        false,
                        false,
                        false,
                    ),
                    createPropertyInfo(
                        "type",
                        "",
                        PropertyType.RLM_PROPERTY_TYPE_STRING,
                        CollectionType.RLM_COLLECTION_TYPE_NONE,
                        null,
                        "",
                        false,
                        false,
                        false,
                        false,
                    )
                ))
        }

        /**
         * Embedded objects have no primary key, so this is always null.
         */
        override val io_realm_kotlin_primaryKey: KMutableProperty1<ActiveTimePeriod, Any?>?
            get() = null

        override val io_realm_kotlin_class: KClass<ActiveTimePeriod>
            get() = ActiveTimePeriod::class

        override val io_realm_kotlin_classKind: RealmClassKind
            get() = RealmClassKind.EMBEDDED

        /**
         * This returns an unmanaged instance with default values. Realm attaches the object
         * reference later.
         */
        override fun `io_realm_kotlin_newInstance`(): Any = ActiveTimePeriod()

        /**
         * The descriptor string must match the JVM getter signature of endDate.
         */
        private object EndDateProperty : MutablePropertyReference1Impl(ActiveTimePeriod::class.java,
            "endDate", "getEndDate()Lio/realm/kotlin/types/RealmInstant;", 0) {
            override fun get(receiver: Any?): Any? =
                (receiver as ActiveTimePeriod).endDate


            override fun set(receiver: Any?, value: Any?) {
                (receiver as ActiveTimePeriod).endDate = value as RealmInstant?
            }
        }


        private object StartDateProperty : MutablePropertyReference1Impl(ActiveTimePeriod::class.java,
            "startDate", "getStartDate()Lio/realm/kotlin/types/RealmInstant;", 0) {
            override fun get(receiver: Any?): Any? =
                (receiver as ActiveTimePeriod).startDate


            override fun set(receiver: Any?, value: Any?) {
                (receiver as ActiveTimePeriod).startDate = value as RealmInstant?
            }
        }


        private object TypeProperty : MutablePropertyReference1Impl(ActiveTimePeriod::class.java,
            "type", "getType()Ljava/lang/String;", 0) {
            override fun get(receiver: Any?): Any? =
                (receiver as ActiveTimePeriod).type


            /**
             * A null or non-String value fails the cast here, because "type" is not nullable.
             */
            override fun set(receiver: Any?, value: Any?) {
                (receiver as ActiveTimePeriod).type = value as String
            }
        }

    }
}
