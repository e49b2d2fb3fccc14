/*
 * Reads and writes HomeScreenTile._id through a mutable property reference; set requires a
 * non-null BsonObjectId, and this reference matches IdProperty in owner, name and signature.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl
import org.mongodb.kbson.BsonObjectId

object IdAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "_id",
    "get_id()Lorg/mongodb/kbson/BsonObjectId;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile)._id

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile)._id = value as BsonObjectId
    }
}
