/*
 * Keeps a settings object's values as property delegates, indexed in registration order, and
 * carries them through parceling, licence checks and undo dumps. Each ValueImp adds itself to
 * values when created, so that index names the same value in every parcel, dump and marker array.
 * Reading a parcel fills parcelCache first, and the values then claim their entries by index.
 * onCreate must run before licensing takes effect: until then setters store silently and isDirty
 * stays false.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import kotlin.reflect.KProperty
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.kotlin_extension.KParcelable
import ly.img.android.pesdk.kotlin_extension.getInstantiableClass
import ly.img.android.pesdk.kotlin_extension.readSomething
import ly.img.android.pesdk.kotlin_extension.writeSomething

abstract class ImglySettings : Settings<Enum<*>> {
  protected val values = ArrayList<Value<*>>()
  /**
   * Built on first read from the values registered by then; values added afterwards are not in it,
   * and its size stays fixed.
   */
  val changeMarkerList: Array<Boolean> by lazy { Array(values.size) { values[it].isHasChangesMarker } }
  /**
   * Turns true once any value is registered with a revert strategy other than NONE, and never
   * turns back.
   */
  var hasRevertibleValues: Boolean = false
    private set

  /**
   * Holds entries read from a parcel until the value at the same index claims one; a claimed slot
   * is set to null.
   */
  private val parcelCache = ArrayList<ParcelValue?>()

  open fun isAllowedWithLicensed(): Boolean = true
  open fun isAllowedWithLicensed(feature: Feature?) = isAllowedWithLicensed()

  protected inline fun <reified T : StateObservable<*>> stateModel(): T = getStateModel(T::class.java)

  constructor() : super()

  constructor(parcel: Parcel?) : super(parcel) {
    val dataInBundle = parcel ?: return
    val classLoader = ParcelValue::class.java.classLoader

    var size = dataInBundle.readInt()
    while (size-- > 0) {
      val value = dataInBundle.readParcelable<ParcelValue>(classLoader)
      parcelCache.add(value)
    }

    // Covers values already registered when this body runs; values declared later read their entry
    // in ValueImp's init. The !! throws if an entry is missing.
    values.forEachIndexed { index, value ->
      value.readFrom(parcelCache[index]!!)
      parcelCache[index] = null
    }
  }

  override fun clone(): Any {
    return super.clone()
  }

  protected inline fun <reified T> value(
    value: T,
    persistent: Boolean = true,
    revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
    isHasChangesMarker: Boolean = true,
    callOnChange: Array<String>,
    feature: Feature? = null,
    noinline beforeDump: (() -> Unit)? = null,
    noinline afterDump: (() -> Unit)? = null,
    noinline beforeRevert: (() -> Unit)? = null,
    noinline afterRevert: (() -> Unit)? = null
  ): Value<T> {
    // A non-persistent value gets a null class, so it is written to parcels without its content
    // and skipped when read back.
    return ValueImp(value,
        if (persistent) T::class.java else null,
        revertStrategy,
        isHasChangesMarker,
        callOnChange,
        feature,
        beforeDump,
        afterDump,
        beforeRevert,
        afterRevert
    )
  }

  protected inline fun <reified T> value(
    value: T,
    persistent: Boolean = true,
    revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
    isHasChangesMarker: Boolean = true,
    callOnChange: String? = null,
    feature: Feature? = null,
    noinline beforeDump: (() -> Unit)? = null,
    noinline afterDump: (() -> Unit)? = null,
    noinline beforeRevert: (() -> Unit)? = null,
    noinline afterRevert: (() -> Unit)? = null
  ): Value<T> {
    return ValueImp(value,
        if (persistent) T::class.java else null,
        revertStrategy,
        isHasChangesMarker,
        if (callOnChange == null) arrayOf() else arrayOf(callOnChange),
        feature,
        beforeDump,
        afterDump,
        beforeRevert,
        afterRevert
    )
  }

  /**
   * Entries for non-persistent values are wrapped so that restoreValueDump can tell them apart
   * from plain dumps; the result has one slot per value, in registration order.
   */
  fun createValueDump(): Array<Any?> {
    val size = values.size
    val result = Array<Any?>(size) { null }
    for (index in 0 until size) {
      val it = values[index]
      result[index] = if (it.persistentClass == null) {
        NonPersistentWrapper.Value(it.createDump())
      } else {
        it.createDump()
      }
    }

    return result
  }

  override fun hasNonDefaults(): Boolean {
    val size = values.size
    return (0 until size).any { index -> values[index].isDirty }
  }

  /**
   * The dump needs at least as many entries as there are values, matched by index, and Empty
   * entries leave their value untouched.
   */
  fun restoreValueDump(dump: Array<Any?>): Boolean {
    var anyDifference = false
    values.forEachIndexed { index, it ->
      when (val value = dump[index]) {
        is NonPersistentWrapper.Empty -> Unit
        is NonPersistentWrapper.Value -> {
          // The call comes before the || so that every value is restored even after an earlier one
          // reported a change.
          anyDifference = it.restoreDump(value.value) || anyDifference
        }
        else -> anyDifference = it.restoreDump(value) || anyDifference
      }
    }

    return anyDifference
  }

  /**
   * Ends the FEATURE_AVAILABLE phase: each value becomes LICENSED or LICENSE_GUARDED from here on.
   */
  override fun onCreate() {
    super<Settings>.onCreate()
    for (value in values) {
      value.init()
    }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super<Settings>.writeToParcel(dest, flags)
    // The count comes first, and the order must match values, since the parcel constructor pairs
    // entries back by index.
    dest.writeInt(values.size)
    values.forEach {
      dest.writeParcelable(ParcelValue(it), 0)
    }
  }

  class ParcelValue : KParcelable {
    val persistentClass: Class<*>?
    val value: Any?

    constructor(value: Value<*>) {
      persistentClass = value.persistentClass
      // The content is kept only when there is a class, so a non-persistent value writes just a
      // null class and a null value.
      this.value = if (persistentClass != null) value.value else null
    }

    constructor(parcel: Parcel) {
      persistentClass = parcel.readSerializable() as? Class<*>
      value = parcel.readSomething(persistentClass)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeSerializable(persistentClass)
      dest.writeSomething(value, persistentClass)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<ParcelValue> {
        override fun createFromParcel(parcel: Parcel) = ParcelValue(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ParcelValue?>(size)
      }
    }
  }

  interface Value<T> {
    val value: T?

    operator fun getValue(thisRef: Settings<*>, property: KProperty<*>): T
    operator fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T)

    fun createDump(): Any?
    fun readFrom(parcelCache: ParcelValue)
    fun restoreDump(value: Any?): Boolean

    fun init()
    val isDirty: Boolean
    val isHasChangesMarker: Boolean
    val persistentClass: Class<*>?
  }

  // FEATURE_AVAILABLE is the state until init() is called
  private enum class State {
    LICENSED,
    LICENSE_GUARDED,
    FEATURE_AVAILABLE
  }

  /**
   * A property delegate that registers itself in the owning settings; its reads, writes and dirty
   * check depend on its licence state.
   */
  inner class ValueImp<T>(
    override var value: T?,
    override val persistentClass: Class<*>?,
    val revertStrategy: RevertStrategy,
    private val hasChangesMarker: Boolean,
    val callOnChange: Array<String> = arrayOf(),
    val feature: Feature? = null,
    val beforeDump: (() -> Unit)? = null,
    val afterDump: (() -> Unit)? = null,
    val beforeRevert: (() -> Unit)? = null,
    val afterRevert: (() -> Unit)? = null
  ) :
      Value<T> {
    private var state = State.FEATURE_AVAILABLE
    var defaultValue: T? = value

    /** The form with named start value and class; [events] is one event name or an array of them. */
    constructor(
      startValue: T?,
      cls: Class<*>?,
      revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
      withHistory: Boolean = true,
      events: Any? = null,
      checkRevert: Boolean = true,
      vararg tags: String
    ) : this(startValue, cls, revertStrategy, withHistory, eventNames(events) + tags)

    /** The short form: the class is taken from the start value. */
    constructor(
      initialValue: T?,
      strategy: RevertStrategy = RevertStrategy.PRIMITIVE,
      events: Any? = null
    ) : this(initialValue, initialValue?.javaClass, strategy, true, eventNames(events))

    init {
      // An entry cached by the parcel constructor at this value's future index is applied before
      // the value registers.
      parcelCache.getOrNull(values.size)?.let {
        readFrom(it)
        parcelCache[values.size] = null
      }
      values.add(this)
      hasRevertibleValues = hasRevertibleValues || revertStrategy != RevertStrategy.NONE
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun getValue(thisRef: Settings<*>, property: KProperty<*>): T {
      // init set a guarded value's content to null, so reads fall back to the start value.
      return if (state == State.LICENSED || state == State.FEATURE_AVAILABLE) {
        value as T
      } else defaultValue as T
    }

    override operator fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T) {
      // Events fire only once init has licensed the value; guarded writes are dropped with a log
      // line.
      when (state) {
        State.LICENSED -> {
          this.value = value
          callOnChange.forEach { dispatchEvent(it) }
        }
        State.LICENSE_GUARDED -> {
          Log.i("IMGLY", "INFO: Your current licence, doesn't allow editing ${thisRef.javaClass.simpleName}. Your changes are ignored")
        }
        State.FEATURE_AVAILABLE -> {
          this.value = value
        }
      }
    }

    override val isDirty: Boolean
      get() = when (state) {
        // Example: a value starting at 0 and set to 5 is dirty only when LICENSED with its change
        // marker on; setting it back to 0 clears it.
        State.LICENSED -> hasChangesMarker && defaultValue != value
        else -> false
      }

    override fun createDump(): Any? {
      beforeDump?.invoke()
      try {
        return SaveState.createDumpByStrategy(value, revertStrategy)
      } finally {
        afterDump?.invoke()
      }
    }

    @Suppress("UNCHECKED_CAST")
    override fun readFrom(parcelCache: ParcelValue) {
      // Collections are copied into a new instance of their class; a missing class leaves the
      // value as it is.
      val clazz = persistentClass ?: return
      value = if (Collection::class.java.isAssignableFrom(clazz)) {
        val newValue = clazz.getInstantiableClass().newInstance() as MutableCollection<Any>
        (parcelCache.value as? Collection<Any>)?.let { newValue.addAll(it) }
        newValue as T
      } else parcelCache.value as T
    }

    override fun restoreDump(value: Any?): Boolean {
      val afterRevert = afterRevert
      beforeRevert?.invoke()
      try {
        val unwrapValue = SaveState.unwrapDumpByStrategy(value, revertStrategy)
        // The list is refilled from the raw dump with each reverted SettingsListHistoryItem's
        // layerSettings. REVERTIBLE_INTERFACE reverts the current object in place, NONE keeps the
        // value, and any other strategy assigns the unwrapped dump.
        if (revertStrategy == RevertStrategy.SETTINGS_LIST_REVERT) {
          @Suppress("UNCHECKED_CAST")
          val list = this.value as MutableList<Settings<*>>
          list.clear()
          (value as List<*>).forEach {
            if (it !is SaveState.SettingsListHistoryItem) return@forEach
            it.revertState()
            list.add(it.layerSettings)
          }
        } else if (revertStrategy == RevertStrategy.REVERTIBLE_INTERFACE) {
          @Suppress("UNCHECKED_CAST")
          val oldValue = this.value as? Revertible<Any>
          oldValue?.revertState(unwrapValue)
        } else if (revertStrategy != RevertStrategy.NONE) {
          @Suppress("UNCHECKED_CAST")
          this.value = unwrapValue as T
        }
      } finally {
        afterRevert?.invoke()
      }
      return true
    }

    override val isHasChangesMarker: Boolean get() = hasChangesMarker

    override fun init() {
      // Guarded values lose their content here, so getValue returns defaultValue for them and
      // isDirty stays false.
      if (this@ImglySettings.isAllowedWithLicensed(feature)) {
        state = State.LICENSED
      } else {
        value = null
        state = State.LICENSE_GUARDED
      }
    }
  }
}

/**
 * Turns the events argument into names: null gives none, a String gives one, and an Array gives
 * each element cast to String. Any other type throws IllegalArgumentException.
 */
private fun eventNames(events: Any?): Array<String> = when (events) {
  null -> arrayOf()
  is String -> arrayOf(events)
  is Array<*> -> events.map { it as String }.toTypedArray()
  else -> throw IllegalArgumentException("events: $events")
}
