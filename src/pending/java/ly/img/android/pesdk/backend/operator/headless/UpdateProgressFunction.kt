package ly.img.android.pesdk.backend.operator.headless

/**
 * Callback that forwards to [RenderService.updateProgress].
 */
class UpdateProgressFunction(private val service: RenderService) : () -> Unit {
    /**
     * Lets the service be passed where a plain () -> Unit callback is expected.
     */
    override fun invoke() = service.updateProgress()
}
