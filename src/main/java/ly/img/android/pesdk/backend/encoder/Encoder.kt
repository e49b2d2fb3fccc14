/*
 * Opens content URIs for writing through the app context's ContentResolver, either as a stream or
 * as a raw file descriptor; the caller owns and must close either result.
 */
package ly.img.android.pesdk.backend.encoder

import android.net.Uri
import android.system.Os
import ly.img.android.IMGLY
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.OutputStream

/**
 * A static Encoder class with helpers to open content uris for writing.
 */
class Encoder {
  companion object {

    @JvmStatic
    fun createOutputStream(uri: Uri): OutputStream? {
      return IMGLY.getAppContext().contentResolver.openOutputStream(uri)
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun getFileDescriptor(uri: Uri): FileDescriptor? {
      val mediaFd = IMGLY.getAppContext().contentResolver.openFileDescriptor(uri, "rw")
      // Os.dup keeps a descriptor open after use closes the ParcelFileDescriptor; the result is
      // null if the resolver opened nothing.
      return mediaFd?.use { Os.dup(it.fileDescriptor) }
    }

  }
}
