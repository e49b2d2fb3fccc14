/*
 * Gives untyped get and set access to BodyItem.type by casting the receiver to BodyItem and then
 * reading or writing the field directly.
 */
package com.jalrovio.android.module.stream.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

public class BodyItemTypeProperty :
    MutablePropertyReference1Impl(BodyItem::class.java, "type", "getType()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as BodyItem).type
    }

    /**
     * A null value stores null, whereas a non-string value or a receiver that is not a BodyItem
     * throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as BodyItem).type = value as String?
    }

    public companion object {
        public val instance: BodyItemTypeProperty = BodyItemTypeProperty()
    }
}
