/*
 * Gives untyped get and set access to BodyItem.headline, and callers reuse the single companion
 * instance instead of building new references.
 */
package com.jalrovio.android.module.stream.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

public class BodyItemHeadlineProperty :
    MutablePropertyReference1Impl(BodyItem::class.java, "headline", "getHeadline()Ljava/lang/String;", 0) {

    /**
     * Returns the stored headline, which is null until set, and any receiver that is not a
     * BodyItem makes the cast throw.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as BodyItem).headline
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as BodyItem).headline = value as String?
    }

    public companion object {
        public val instance: BodyItemHeadlineProperty = BodyItemHeadlineProperty()
    }
}
