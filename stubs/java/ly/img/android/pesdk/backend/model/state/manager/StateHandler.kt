// Stand-in for the editor SDK's state handler (served nowhere): holds the state models of one editor, binds them and dispatches their events.
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.ImgLyContext

/**
 * Keeps one model per class key in a concurrent map. Models from the settings list are bound at
 * construction, and any other model is built on its first getStateModel call through its
 * no-argument constructor, then bound and, if it is a settings model, given its initial state. The
 * second lookup under the lock makes two threads racing for a class get the same model. All
 * SaveSettings subclasses share one key and are built as the product's own save settings class.
 * Each handler is listed weakly by its id, so findById finds only handlers that are still
 * reachable and not released.
 */
open class StateHandler(context: Context?, private val productValue: IMGLYProduct, settingsList: SettingsList?) : SettingsHolderInterface {

    constructor(context: Context?) : this(context, IMGLYProduct.UNKNOWN, null)

    constructor(context: Context?, settingsList: SettingsList) : this(context, settingsList.product, settingsList)

    val id: String = UUID.randomUUID().toString()
    private var contextValue: Context? = context
    private val states = ConcurrentHashMap<Class<out StateObservable<*>>, StateObservable<*>>()
    private val eventDispatcher = ImglyEventDispatcher(this)

    init {
        synchronized(handlers) { handlers[this] = id }
        settingsList?.asMap?.forEach { (key, model) ->
            states[key] = model
        }
        for (model in ArrayList(states.values)) {
            model.onBind(this)
        }
    }

    override val product: IMGLYProduct get() = productValue

    override fun hasFeature(feature: Feature): Boolean = productValue.hasFeature(feature)

    override fun acquireReference(): SettingsHolderInterface = this

    override var saveUriPermissions: Boolean = false

    override val asMap: Map<Class<out StateObservable<*>>, StateObservable<*>> get() = states

    override fun reset(stateClass: Class<out Settings<*>>) {
        (states[translateToClassKey(stateClass)] as? Settings<*>)?.reset()
    }

    val context: Context? get() = contextValue

    fun setContext(context: Context) {
        contextValue = context
    }

    fun clearContext() {
        contextValue = null
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : StateObservable<*>> getStateModel(stateClass: Class<T>): T {
        val key = translateToClassKey(stateClass)
        states[key]?.let { return it as T }
        synchronized(states) {
            states[key]?.let { return it as T }
            val model = translateClass(productValue, stateClass).getConstructor().newInstance() as T
            states[key] = model
            model.onBind(this)
            if (model is Settings<*>) model.saveInitState()
            return model
        }
    }

    fun <T : StateObservable<*>> getStateModel(stateClass: KClass<T>): T = getStateModel(stateClass.java)

    /** The model of a class named by [stateClassName], or null when that module is not in the build. */
    fun <T> getStateModel(stateClassName: String, type: Class<T>): T? = try {
        @Suppress("UNCHECKED_CAST")
        type.cast(getStateModel(Class.forName(stateClassName) as Class<StateObservable<*>>))
    } catch (e: ClassNotFoundException) {
        null
    }

    fun getStateModel(stateClassName: String): StateObservable<*>? =
        @Suppress("UNCHECKED_CAST")
        getStateModel(Class.forName(stateClassName) as Class<StateObservable<*>>)

    override fun <T : Settings<*>> getSettingsModel(stateClass: Class<T>): T = getStateModel(stateClass)

    override fun <T : Settings<*>> getSettingsModel(stateClass: KClass<T>): T = getStateModel(stateClass.java)

    override operator fun <T : StateObservable<*>> get(stateClass: Class<T>): T = getStateModel(stateClass)

    override operator fun <T : StateObservable<*>> get(stateClass: KClass<T>): T = getStateModel(stateClass.java)

    inline fun <reified T : StateObservable<*>> get(): T = getStateModel(T::class.java)

    @Suppress("UNCHECKED_CAST")
    fun <T : AbsLayerSettings> createLayerSettingsModel(layerClass: Class<T>, vararg args: Any?): T {
        val constructor = layerClass.constructors.firstOrNull { it.parameterTypes.size == args.size }
            ?: throw IllegalArgumentException("No constructor of $layerClass takes ${args.size} arguments")
        return (constructor.newInstance(*args) as T).also { it.onBind(this) }
    }

    fun hasModelNonDefaultValues(stateClass: Class<out Settings<*>>): Boolean =
        (states[translateToClassKey(stateClass)] as? Settings<*>)?.hasNonDefaults() ?: false

    /** A settings class of a module that isn't in the app holds no values. */
    fun hasModelNonDefaultValues(stateClassName: String): Boolean {
        val stateClass = try { Class.forName(stateClassName) } catch (e: ClassNotFoundException) { return false }
        @Suppress("UNCHECKED_CAST")
        return hasModelNonDefaultValues(stateClass as Class<out Settings<*>>)
    }

    /** true when any settings model differs from its start values; [ignoredChanges] of them are allowed. */
    fun hasChanges(ignoredChanges: Int): Boolean =
        states.values.count { it is Settings<*> && it.hasChanges() } > ignoredChanges

    fun registerSettingsEventListener(listener: Any) {
        eventDispatcher.register(listener)
    }

    fun unregisterSettingsEventListener(listener: Any) {
        eventDispatcher.unregister(listener)
    }

    fun dispatchEvent(event: String, forceHistoryState: Boolean) {
        eventDispatcher.triggerEventCall(event, false)
    }

    /** A settings list holding this editor's settings models, for the result and the saved instance state. */
    fun createSettingsListDump(): SettingsList {
        val dump = HashMap<Class<out StateObservable<*>>, StateObservable<*>>()
        states.forEach { (key, model) -> if (model is Settings<*>) dump[key] = model }
        return SettingsList(productValue, dump)
    }

    override fun release() {
        for (model in states.values) eventDispatcher.unregister(model)
        synchronized(handlers) { handlers.remove(this) }
    }

    class StateHandlerNotFoundException(message: String = "No StateHandler found in this context") : Exception(message)

    companion object {
        private val handlers = WeakHashMap<StateHandler, String>()

        @JvmStatic
        @Throws(StateHandlerNotFoundException::class)
        fun findInViewContext(context: Context?): StateHandler {
            var current: Context? = context
            while (current != null) {
                if (current is ImgLyContext) return current.stateHandler
                current = (current as? ContextWrapper)?.baseContext
            }
            throw StateHandlerNotFoundException()
        }

        @JvmStatic
        @Throws(StateHandlerNotFoundException::class)
        fun findById(id: String): StateHandler = synchronized(handlers) {
            handlers.entries.firstOrNull { it.value == id }?.key
        } ?: throw StateHandlerNotFoundException("No StateHandler with id $id")

        /** The class that is built for a model in this product. */
        @JvmStatic
        fun translateClass(product: IMGLYProduct, stateClass: Class<*>): Class<out StateObservable<*>> {
            @Suppress("UNCHECKED_CAST")
            return when {
                stateClass == SaveSettings::class.java && product == IMGLYProduct.VESDK -> VideoEditorSaveSettings::class.java
                stateClass == SaveSettings::class.java && product == IMGLYProduct.PESDK -> PhotoEditorSaveSettings::class.java
                else -> stateClass
            } as Class<out StateObservable<*>>
        }

        /** The key one model is stored under, whichever product class asks for it. */
        @JvmStatic
        fun translateToClassKey(stateClass: Class<*>): Class<out StateObservable<*>> {
            @Suppress("UNCHECKED_CAST")
            return (if (SaveSettings::class.java.isAssignableFrom(stateClass)) SaveSettings::class.java else stateClass)
                as Class<out StateObservable<*>>
        }
    }
}
