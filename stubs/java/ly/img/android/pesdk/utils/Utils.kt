// Stand-ins for the editor SDK's small utilities (served nowhere), with only the members the editor code calls.
package ly.img.android.pesdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ContentValues
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.sqrt
import ly.img.android.PESDK

/** [value] rounded to the nearest multiple of [step]. */
fun roundToNextStep(value: Long, step: Long): Long = Math.round(value.toDouble() / step) * step

/** A set that holds its members weakly. */
open class WeakCallSet<T> : Iterable<T> {
    private val refs = CopyOnWriteArrayList<WeakReference<T>>()

    fun add(element: T): Boolean {
        if (refs.any { it.get() === element }) return false
        return refs.add(WeakReference(element))
    }

    fun remove(element: T): Boolean = refs.removeAll { it.get() === element || it.get() == null }

    override fun iterator(): Iterator<T> = refs.mapNotNull { it.get() }.iterator()
}

/** A set that holds its members weakly, read without locking out writers. */
class WeakSet<T> {
    private val refs = CopyOnWriteArrayList<WeakReference<T>>()

    fun addOnceStrict(element: T) {
        if (refs.none { it.get() === element }) refs.add(WeakReference(element))
    }

    fun readSafe(block: (T) -> Unit) {
        for (ref in refs) {
            val element = ref.get()
            if (element == null) refs.remove(ref) else block(element)
        }
    }
}

/** Calls its callback on the main thread once the time set last has passed. */
class TimeOutObject<T> {
    fun interface Callback<T> {
        fun onTimeOut(rawCallback: T)
    }

    private var callback: Callback<T>? = null
    private var pending: Runnable? = null

    fun setCallback(callback: Callback<T>): TimeOutObject<T> {
        this.callback = callback
        return this
    }

    fun setTimeOut(milliseconds: Int, value: T) {
        val handler = android.os.Handler(android.os.Looper.getMainLooper())
        pending?.let { handler.removeCallbacks(it) }
        val runnable = Runnable { callback?.onTimeOut(value) }
        pending = runnable
        handler.postDelayed(runnable, milliseconds.toLong())
    }
}

/** A list of items that list views show. */
open class DataSourceArrayList<T> @JvmOverloads constructor(val isMemorySafe: Boolean = false) : ArrayList<T>() {
    fun swap(first: Int, second: Int) {
        java.util.Collections.swap(this, first, second)
    }

    /** Replaces the whole content with [list]. */
    fun set(list: List<T>) {
        clear()
        addAll(list)
        for (callback in callbacks) callback.listInvalid(this)
    }

    private val callbacks = ArrayList<Callback>()

    fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /** Told when a list's content changes. */
    interface Callback {
        fun listInvalid(data: List<*>)
        fun listItemsAdded(data: List<*>, from: Int, to: Int)
        fun beforeListItemRemoved(data: List<*>, index: Int)
        fun beforeListItemsRemoved(data: List<*>, from: Int, to: Int)
        fun listItemsRemoved(data: List<*>, from: Int, to: Int)
        fun listItemAdded(data: List<*>, index: Int)
        fun listItemRemoved(data: List<*>, index: Int)
        fun listItemChanged(data: List<*>, index: Int)
    }

    /** Items that know their neighbours in the list. */
    interface ListInfo<T> {
        var nextItem: T?
        var prevItem: T?
    }
}

/** Progress over several levels, e.g. the frames of one of several parts. */
class LevelProgress {
    private val levels = HashMap<Int, Float>()

    fun setLevelProgress(levelId: Int, current: Long, max: Long) {
        synchronized(levels) { levels[levelId] = if (max > 0) current.toFloat() / max else 0f }
    }

    val progressF: Float
        get() = synchronized(levels) { if (levels.isEmpty()) 0f else levels.values.average().toFloat() }

    fun reset() {
        synchronized(levels) { levels.clear() }
    }
}

/** A play clock in nanoseconds that runs between start and pause, within a range, looping at its end. */
class ImpulseNanosecondClock {
    private var rangeStart = 0L
    private var rangeEnd = -1L
    private var offset = 0L
    private var startedAt = 0L
    var running = false
        private set

    val time: Long
        get() {
            val raw = if (running) offset + (System.nanoTime() - startedAt) else offset
            val length = rangeEnd - rangeStart
            return if (rangeEnd > rangeStart && raw > rangeEnd) rangeStart + (raw - rangeStart) % length else raw
        }

    fun setRange(start: Long, end: Long) {
        rangeStart = start
        rangeEnd = end
    }

    fun update(time: Long) {
        offset = time
        startedAt = System.nanoTime()
    }

    fun start(time: Long) {
        update(time)
        start()
    }

    fun pause(time: Long) {
        pause()
        offset = time
    }

    fun start() {
        if (!running) {
            startedAt = System.nanoTime()
            running = true
        }
    }

    fun pause() {
        if (running) {
            offset = time
            running = false
        }
    }
}

object ExifUtils {
    @JvmStatic
    fun printRedactionWarning(uri: Uri) {
        Log.w("IMGLY", "Exif data of $uri is not copied.")
    }
}

class Is private constructor(private val value: Any?) {
    /** Equality that compares numbers by value, e.g. BigDecimal 1.0 equals 1.00. */
    fun equal(other: Any?): Boolean = when {
        value is java.math.BigDecimal && other is java.math.BigDecimal -> value.compareTo(other) == 0
        value is Number && other is Number -> abs(value.toDouble() - other.toDouble()) < 0.0001
        else -> value == other
    }

    companion object {
        @JvmStatic
        fun value(value: Any?) = Is(value)
    }
}

object MathUtils {
    @JvmStatic
    @JvmName("clampOf") fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, kotlin.math.max(min, max))

    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = value.coerceIn(min, kotlin.math.max(min, max))

    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, kotlin.math.max(min, max))

    @JvmStatic
    @JvmName("clampOf") fun clamp(value: Long, min: Long, max: Long): Long = value.coerceIn(min, kotlin.math.max(min, max))

    @JvmStatic
    fun numbersAlmostEqual(a: Any?, b: Any?): Boolean =
        a is Number && b is Number && abs(a.toDouble() - b.toDouble()) < 0.00001
}

object RectMatrixUtilities {
    /** x where the line through the two points of [line] (x1, y1, x2, y2) meets the height [y]. */
    @JvmStatic
    fun calculateLineIntersectionX(line: FloatArray, y: Float): Float {
        val dy = line[3] - line[1]
        return if (dy == 0f) line[0] else line[0] + (y - line[1]) * (line[2] - line[0]) / dy
    }

    @JvmStatic
    fun calculateLineIntersectionY(line: FloatArray, x: Float): Float {
        val dx = line[2] - line[0]
        return if (dx == 0f) line[1] else line[1] + (x - line[0]) * (line[3] - line[1]) / dx
    }
}

object ResourceUtils {
    /** The classes named in a string-array resource. */
    @JvmStatic
    fun <T : Any> recursiveClassArrayLoad(arrayRes: Int, type: Class<T>): Array<Class<out T>> {
        val names = PESDK.getAppResource().getStringArray(arrayRes)
        @Suppress("UNCHECKED_CAST")
        return names.map { Class.forName(it).asSubclass(type) }.toTypedArray() as Array<Class<out T>>
    }

    @JvmStatic
    fun <T : Any> recursiveClassArrayLoad(arrayRes: Int, type: kotlin.reflect.KClass<T>): Array<Class<out T>> =
        recursiveClassArrayLoad(arrayRes, type.java)
}

/** Lets animated views use a hardware layer while the animation runs. */
class SetHardwareAnimatedViews(vararg views: View?) : AnimatorListenerAdapter() {
    private val views = views.filterNotNull()

    override fun onAnimationStart(animation: Animator) {
        views.forEach { it.setLayerType(View.LAYER_TYPE_HARDWARE, null) }
    }

    override fun onAnimationEnd(animation: Animator) {
        views.forEach { it.setLayerType(View.LAYER_TYPE_NONE, null) }
    }
}

object StorageUtils {
    /** A new media store entry for an exported file in [folder]. */
    @JvmStatic
    fun generateGalleryUri(context: Context, format: ly.img.android.pesdk.backend.model.constant.ExportFormat, folder: String, fileName: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + format.fileExtension)
            put(MediaStore.MediaColumns.MIME_TYPE, format.mimeType)
            if (folder.isNotEmpty()) put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
        }
        val collection = if (format.mimeType.startsWith("video")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return context.contentResolver.insert(collection, values)
    }

    @JvmStatic
    fun generateGalleryUri(context: Context, format: ly.img.android.pesdk.backend.model.constant.ExportFormat, folder: String, fileName: String, callback: (Uri?) -> Unit) =
        callback(generateGalleryUri(context, format, folder, fileName))

    @JvmStatic
    fun setGalleryUriDone(uri: Uri) {
    }
}

object TimeUtils {
    @JvmStatic
    fun convertDurationInText(duration: Long, unit: TimeUnit): String {
        val seconds = unit.toSeconds(duration)
        return if (seconds >= 60) "${seconds / 60}:${"%02d".format(seconds % 60)} min" else "$seconds s"
    }

    @JvmStatic
    fun fromDuration(durationMillis: Long, withMinutes: Boolean): String {
        val seconds = durationMillis / 1000
        return if (withMinutes) "%d:%02d".format(seconds / 60, seconds % 60) else seconds.toString()
    }
}

object Trace {
    @JvmStatic
    fun out(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun calle(depth: Int = 0): String = Throwable().stackTrace.getOrNull(2 + depth)?.toString() ?: ""

    @JvmStatic
    fun stackAll(): String = Log.getStackTraceString(Throwable())
}

object TypefaceLoader {
    @JvmStatic
    fun getTypeface(assetPath: String): Typeface? = try {
        Typeface.createFromAsset(PESDK.getAppContext().assets, assetPath)
    } catch (e: RuntimeException) {
        null
    }

    @JvmStatic
    fun getTypeface(file: File): Typeface? = try {
        Typeface.createFromFile(file)
    } catch (e: RuntimeException) {
        null
    }
}

object UriHelper {
    @JvmStatic
    fun isAssetResource(uri: Uri): Boolean = uri.scheme == "file" && uri.path?.startsWith("/android_asset/") == true

    @JvmStatic
    fun getAssetResourcePath(uri: Uri): String = uri.path!!.removePrefix("/android_asset/")

    @JvmStatic
    fun isFileResource(uri: Uri): Boolean = uri.scheme == null || uri.scheme == "file"

    @JvmStatic
    fun copyAsFile(uri: Uri): File {
        val file = File.createTempFile("imgly", null, PESDK.getAppContext().cacheDir)
        PESDK.getAppContext().contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    @JvmStatic
    fun internal_releasePermissionsUris(uris: Set<String>) {
    }

    @JvmStatic
    fun internal_registerUriPermissionKeepRecorder(uris: MutableSet<String>?) {
    }
}

object VectorUtils {
    /** Removes the band [top]..[bottom] from [rect] where it overlaps the rect's upper or lower part. */
    @JvmStatic
    fun cutVerticalIntersection(rect: android.graphics.Rect, top: Float, bottom: Float) {
        if (bottom <= rect.top || top >= rect.bottom) return
        if (top - rect.top > rect.bottom - bottom) rect.bottom = top.toInt() else rect.top = bottom.toInt()
    }

    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1
        val dy = y2 - y1
        return sqrt(dx * dx + dy * dy)
    }
}

/** A touch event in image coordinates. */
class TransformedMotionEvent private constructor(private val event: MotionEvent) {
    class TransformDiff {
        @JvmField var xDiff = 0f
        @JvmField var yDiff = 0f
        @JvmField var scale = 1f
        @JvmField var angleDiff = 0f
        @JvmField var distance = 0f
        fun recycle() {}
    }

    val pointerCount: Int get() = event.pointerCount
    val isCheckpoint: Boolean get() = event.actionMasked != MotionEvent.ACTION_MOVE
    val isRelease: Boolean get() = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
    val screenEvent: TransformedMotionEvent get() = this

    /**
     * Never reports a tap or double tap here, and obtainTransformDifference always returns an
     * identity diff (scale 1, all other fields 0). Code driven by these sees no click and no
     * movement, unlike the SDK's TransformedMotionEvent, which works them out from the gesture.
     */
    fun hasClicked(): Boolean = false
    fun hasDoubleTapped(): Boolean = false
    fun getPosition(index: Int): FloatArray = floatArrayOf(event.getX(index), event.getY(index))
    fun obtainTransformDifference(): TransformDiff = TransformDiff()
    fun recycle() {}

    companion object {
        @JvmStatic
        @JvmOverloads
        fun obtain(event: MotionEvent, matrix: android.graphics.Matrix? = null) = TransformedMotionEvent(event)
    }
}

fun Float.clamp(min: Float, max: Float): Float = MathUtils.clamp(this, min, max)
fun Long.clamp(min: Long, max: Long): Long = MathUtils.clamp(this, min, max)
fun Int.clamp(min: Int, max: Int): Int = MathUtils.clamp(this, min, max)
@JvmName("clampOf") fun clamp(value: Long, min: Long, max: Long): Long = MathUtils.clamp(value, min, max)
@JvmName("clampOf") fun clamp(value: Float, min: Float, max: Float): Float = MathUtils.clamp(value, min, max)
fun Long.convert(from: TimeUnit, to: TimeUnit): Long = to.convert(this, from)
@JvmName("convertOf") fun convert(value: Long, from: TimeUnit, to: TimeUnit): Long = to.convert(value, from)
fun Int.floorMod(other: Int): Int = Math.floorMod(this, other)

