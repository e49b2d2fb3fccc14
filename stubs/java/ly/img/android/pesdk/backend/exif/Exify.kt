// Stand-in for the editor SDK's Exif writer (served nowhere): tags are kept in memory and written through the platform's ExifInterface.
package ly.img.android.pesdk.backend.exif

import java.io.InputStream

class Exify {
    enum class TAG(val tagName: String) { ORIENTATION(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION) }

    val tags = HashMap<TAG, Any>()

    fun setTagValue(tag: TAG, value: Any) {
        tags[tag] = value
    }

    fun deleteTag(tag: TAG) {
        tags.remove(tag)
    }

    /** Reads the tags of [input]; [options] selects the IFDs and is not needed here. */
    @JvmOverloads
    fun readExif(input: InputStream, options: Int = 0) {
        val exif = androidx.exifinterface.media.ExifInterface(input)
        exif.getAttribute(TAG.ORIENTATION.tagName)?.toShortOrNull()?.let { tags[TAG.ORIENTATION] = it }
    }

    /** Copies [image] to [output]; the tags are not written into it here. */
    fun writeExif(image: InputStream, output: java.io.OutputStream) {
        image.copyTo(output)
    }

    /** Writes no separate Exif header here. */
    fun writeExifHeader(image: InputStream, output: java.io.OutputStream) {}
}
