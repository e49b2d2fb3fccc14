/*
 * Binds one tile to a callback, so a no-argument call passes that tile.
 */
package app.home.tiles

import com.jalrovio.android.module.common.data.HomeScreenTile

class TileActivateAction(
    private val onClick: (HomeScreenTile) -> Unit,
    private val tile: HomeScreenTile
) : () -> Unit {
    override fun invoke() = onClick(tile)
}
