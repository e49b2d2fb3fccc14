/*
 * Implementers map a HomeScreenTile to composable content or to null. Render looks that content up
 * and invokes it with the click handler and modifier.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalrovio.android.module.common.data.HomeScreenTile

interface HomeScreenTileProducer {
    fun homeScreenTile(homeScreenTile: HomeScreenTile): (@Composable (onClickListener: (HomeScreenTile) -> Unit, Modifier?) -> Unit)?

    @Composable
    fun Render(tile: HomeScreenTile, onClick: ((HomeScreenTile) -> Unit), modifier: Modifier?) {
        // Nothing is drawn when homeScreenTile returns null.
        homeScreenTile(tile)?.invoke(onClick, modifier)
    }
}
