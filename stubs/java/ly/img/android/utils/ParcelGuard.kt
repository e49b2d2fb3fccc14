// Stand-in for the editor SDK's parcel guard (served nowhere): marks where a class's parcel data starts and checks it on read.
package ly.img.android.utils

import android.os.Parcel

object ParcelGuard {
    @JvmStatic
    fun startWriteOf(type: Class<*>, parcel: Parcel) = parcel.writeString(type.name)

    @JvmStatic
    fun startReadOf(type: Class<*>, parcel: Parcel) {
        val name = parcel.readString()
        check(name == type.name) { "Parcel of $name read as ${type.name}" }
    }
}
