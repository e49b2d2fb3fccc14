/*
 * Runs the given callback with the stored tile when invoked with no arguments.
 */
package app.home

import com.jalrovio.android.module.common.data.HomeScreenTile

class HomeTileListener(private val callback: (HomeScreenTile) -> Unit, private val tile: HomeScreenTile) :
  Function0<Unit> {
    override fun invoke() {
        this.callback.invoke(this.tile)
    }
}
