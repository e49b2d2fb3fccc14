/*
 * Embedded Realm object, owned by its parent, holding an alert's title and message text, each null
 * until set.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

public open class ConfirmationAlert : EmbeddedRealmObject {
  public var message: String? = null

  public var title: String? = null
}
