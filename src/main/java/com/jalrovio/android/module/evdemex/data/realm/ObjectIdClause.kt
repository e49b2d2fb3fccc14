package com.jalrovio.android.module.evdemex.data.realm

/**
 * Creates a Realm query clause matching the ObjectId ([str])
 */
object ObjectIdClause : (String) -> String {
    /**
     * For example, "abc" gives " _id == oid(abc) ". The padding lets clauses be joined without
     * spaces.
     */
    override fun invoke(str: String): String = " _id == oid($str) "
}
