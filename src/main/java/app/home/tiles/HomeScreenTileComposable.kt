/*
 * Holds a tile, its click callback and modifier, so invoking this object inside composition draws
 * that tile.
 */
package app.home.tiles

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.stream.ui.StreamHomeScreenTileProducer

class HomeScreenTileComposable(
    private val producer: StreamHomeScreenTileProducer,
    private val tile: HomeScreenTile,
    private val onClick: (HomeScreenTile) -> Unit,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        // The producer becomes the receiver, so its own Tile is the one called.
        with(producer) {
            Tile(tile, onClick, modifier)
        }
    }
}
