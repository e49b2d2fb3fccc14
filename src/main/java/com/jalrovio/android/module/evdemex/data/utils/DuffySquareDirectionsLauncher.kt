/*
 * Opens a map app for the location held in the LOCATION_DUFFY_SQUARE constants by sending an
 * ACTION_VIEW intent with a geo: URI whose query is a localized, URI-encoded label.
 */
package com.jalrovio.android.module.evdemex.data.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalrovio.android.module.evdemex.LOCATION_DUFFY_SQUARE_LAT
import com.jalrovio.android.module.evdemex.LOCATION_DUFFY_SQUARE_LONG
import com.jalrovio.android.module.evdemex.R

object DuffySquareDirectionsLauncher : (Context) -> Unit {
    override fun invoke(viewContext: Context) {
        val gmmIntentUri = Uri.parse("geo:$LOCATION_DUFFY_SQUARE_LAT,$LOCATION_DUFFY_SQUARE_LONG?q=" + Uri.encode(viewContext.getString(R.string.evdemex_order_history_progress_directions_duffy_square)))
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // If no installed activity can handle the geo: URI, nothing is started and the call does
        // nothing.
        if (mapIntent.resolveActivity(viewContext.packageManager) != null) {
            viewContext.startActivity(mapIntent)
        }
    }
}
