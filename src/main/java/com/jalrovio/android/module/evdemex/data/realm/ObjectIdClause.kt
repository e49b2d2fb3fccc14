package com.jalrovio.android.module.evdemex.data.realm

/**
 * Creates a Realm query clause matching the ObjectId ([id])
 */
object ObjectIdClause : (String) -> String {
    /**
     * For example, "abc" gives " _id == oid(abc) ". The padding lets clauses be joined without
     * spaces.
     */
    override fun invoke(id: String): String = " _id == oid($id) "
}
