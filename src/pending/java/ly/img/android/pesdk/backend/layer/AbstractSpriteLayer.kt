package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Base class for layers that draw a sprite described by [SpriteLayerSettings].
 */
abstract class AbstractSpriteLayer(
  stateHandler: StateHandler,
  val spriteSettings: SpriteLayerSettings
) : GlLayer(stateHandler) {
  /**
   * Looked up on first use instead of in the constructor.
   */
  private val loadStateModel: Lazy<LoadState> = lazy { this.stateHandler.getStateModel(LoadState::class.java) }
  private val videoStateModel: Lazy<VideoState> = lazy { this.stateHandler.getStateModel(VideoState::class.java) }

  fun isWithinTimeRange(): Boolean {
    val startTimeInNano = spriteSettings.startTimeInNano
    val endTimeInNano = spriteSettings.endTimeInNano
    val currentTimeMillis = videoStateModel.value.framePresentationTimeInNano
    // Both ends are inclusive, so a frame exactly at the start or end time counts as inside. All
    // three values are in nanoseconds.
    return currentTimeMillis in startTimeInNano..endTimeInNano
  }

  override fun isSelectable(): Boolean {
    return isEnabled && isWithinTimeRange()
  }

  fun isMovable(): Boolean {
    // is this in edit mode or in temp move mode
    return (spriteSettings.isInEditMode || spriteSettings.isInTempMoveMode())
  }

  override fun shouldDrawLayer(): Boolean {
    // An enabled layer is drawn outside its time range only in trim mode. A disabled layer is
    // never drawn.
    return isEnabled && (videoStateModel.value.inTrimMode || isWithinTimeRange())
  }


}
