/*
 * Composable lambda that redraws a tile through the producer with the arguments it stored.
 */
package app.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.evdemex.ui.EvdeMexHomeScreenTileProducer

class EvdeMexTileLambda(private val producer: EvdeMexHomeScreenTileProducer, private val tile: HomeScreenTile, private val onClick: (HomeScreenTile) -> Unit, private val modifier: Modifier, private val changed: Int, private val default: Int) :
  Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, int: Int) {
        // The incoming int is ignored; the stored flags get bit 0 set (6 becomes 7) before
        // updateChangedFlags.
        this.producer.Tile(this.tile, this.onClick, this.modifier, composer, updateChangedFlags(this.changed or 1), this.default)
    }
}
