// Stand-ins for the editor SDK's state framework interfaces (served nowhere).
package ly.img.android.pesdk.backend.model.state.manager

import kotlin.reflect.KClass
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

interface SettingsHolderInterface {
    fun <T : Settings<*>> getSettingsModel(stateClass: Class<T>): T
    fun <T : Settings<*>> getSettingsModel(stateClass: KClass<T>): T
    operator fun <T : StateObservable<*>> get(stateClass: Class<T>): T
    operator fun <T : StateObservable<*>> get(stateClass: KClass<T>): T
    val product: IMGLYProduct
    fun hasFeature(feature: Feature): Boolean
    fun acquireReference(): SettingsHolderInterface
    var saveUriPermissions: Boolean
    fun release()
    fun reset(stateClass: Class<out Settings<*>>)
    val asMap: Map<Class<out StateObservable<*>>, StateObservable<*>>
}


/** Views that live in an editor and reach its state handler. */
interface StateHandlerContext {
    val stateHandler: StateHandler
}

/** Parts that are bound to a state handler once it exists. */
interface StateHandlerBindable {
    var stateHandler: StateHandler

    fun bindStateHandler(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
    }
}

fun interface EventListenerInterface {
    fun onStateChangeEvent(event: String)
}

interface EventHandlerInterface {
    fun register(obj: Any)
    fun unregister(obj: Any)
    fun triggerEventCall(event: String, isRevert: Boolean)
}

/** A value that stores and restores its own history state. */
interface Revertible<T> {
    fun createSaveState(): T
    fun revertState(saveState: T)
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class RevertibleField(
    val strategy: RevertStrategy = RevertStrategy.PRIMITIVE,
    val isNonHasChangesMarker: Boolean = false,
    val isOnlyHasChangesMarker: Boolean = false
)

/** Base of the editor's runtime states (not persisted into a settings list). */
abstract class ImglyState : StateObservable<Enum<*>>()
