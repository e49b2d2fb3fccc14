/*
 * Groups model Uris, a Uri to Uri-list map and an optional skybox Uri.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.net.Uri

data class Scene(
    val models: List<Uri>,
    val videoModelMap: Map<Uri, List<Uri>>,
    val skybox: Uri?,
)
