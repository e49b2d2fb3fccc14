/*
 * Realm embedded object that stores playlist data and exists only inside a parent Realm object.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmList

class EvdeMexExtendedMetadata : EmbeddedRealmObject {
    /**
     * Starts empty, so new metadata holds no playlists until some are added.
     */
    var playlistData: RealmList<PlaylistData> = realmListOf()
}
