// Stand-ins for the editor SDK's Kotlin helpers (served nowhere), with only the members the editor code calls.
package ly.img.android.pesdk.kotlin_extension

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.media.MediaFormat
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig

infix fun Int.butMin(min: Int): Int = if (this < min) min else this
infix fun Long.butMin(min: Long): Long = if (this < min) min else this
infix fun Float.butMin(min: Float): Float = if (this < min) min else this
infix fun Double.butMin(min: Double): Double = if (this < min) min else this
@JvmName("butMinOf") fun butMin(value: Int, min: Int): Int = value.butMin(min)
@JvmName("butMinOf") fun butMin(value: Int, min: Float): Float = value.toFloat().butMin(min)
@JvmName("butMinOf") fun butMin(value: Long, min: Long): Long = value.butMin(min)
@JvmName("butMinOf") fun butMin(value: Double, min: Double): Double = value.butMin(min)
infix fun Int.butMax(max: Int): Int = if (this > max) max else this
infix fun Long.butMax(max: Long): Long = if (this > max) max else this
infix fun Float.butMax(max: Float): Float = if (this > max) max else this
infix fun Double.butMax(max: Double): Double = if (this > max) max else this
@JvmName("butMaxOf") fun butMax(value: Int, max: Int): Int = value.butMax(max)
@JvmName("butMaxOf") fun butMax(value: Double, max: Double): Double = value.butMax(max)

/** Holds its value weakly. */
fun <T> weak(initial: T? = null): ReadWriteProperty<Any?, T?> = object : ReadWriteProperty<Any?, T?> {
    private var ref = WeakReference(initial)
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = ref.get()
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        ref = WeakReference(value)
    }
}

/** A Parcelable whose describeContents is 0. */
interface KParcelable : Parcelable {
    override fun describeContents() = 0
}

fun Parcel.readSomething(type: Class<*>?): Any? = when {
    type == null -> null
    else -> readValue(type.classLoader)
}

fun Parcel.writeSomething(value: Any?, type: Class<*>?) {
    if (type != null) writeValue(value)
}

/** A class that can be instantiated for this collection type. */
fun Class<*>.getInstantiableClass(): Class<*> = when {
    !isInterface && !java.lang.reflect.Modifier.isAbstract(modifiers) -> this
    Set::class.java.isAssignableFrom(this) -> java.util.HashSet::class.java
    else -> java.util.ArrayList::class.java
}

fun <T : AbstractAsset> AssetConfig.requireAssetById(type: KClass<T>, id: String): T = requireAssetById(type.java, id)

inline fun <reified T : AbstractAsset> AssetConfig.requireAssetById(id: String): T = requireAssetById(T::class.java, id)

fun MediaFormat.get(key: String, default: Int): Int = if (containsKey(key)) getInteger(key) else default

fun Paint.setTintColorFilter(color: Int) {
    colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}

enum class ImageDrawMode { FIT, FILL, CENTER, REPEAT }

/** Draws [image] into [frame]; the mode and cap insets are not applied. */
@JvmOverloads
fun Canvas.drawImage(image: ly.img.android.pesdk.backend.decoder.ImageSource, frame: RectF, paint: Paint? = null, mode: ImageDrawMode = ImageDrawMode.FIT, capInsets: android.graphics.Rect? = null) {
    val bitmap = if (image.resourceId != 0) android.graphics.BitmapFactory.decodeResource(ly.img.android.PESDK.getAppResource(), image.resourceId) else null
    bitmap?.let { drawBitmap(it, null, frame, paint) }
}

/** A class that must be in the build; a missing tool class throws NoClassDefFoundError here. */
fun throwIfClassNotPresent(type: KClass<*>) {
    type.java.name
}

/** The same for a tool module named by its class; throws NoClassDefFoundError when it is not in the build. */
fun throwIfClassNotPresent(className: String) {
    try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        throw NoClassDefFoundError(className)
    }
}

/** Typed intent extras. */
object IntentHelper {
    @JvmStatic
    fun read(intent: Intent, key: String, type: KClass<*>): Any? = when {
        Parcelable::class.java.isAssignableFrom(type.java) -> @Suppress("DEPRECATION") intent.getParcelableExtra<Parcelable>(key)
        else -> @Suppress("DEPRECATION") intent.getSerializableExtra(key)
    }

    @JvmStatic
    fun write(intent: Intent, key: String, type: KClass<*>, value: Any?) {
        when (value) {
            null -> intent.removeExtra(key)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("$type can't be put into an intent")
        }
    }
}
