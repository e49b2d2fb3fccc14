/*
 * A checked exception type that carries only a message, with no cause.
 */
package com.jalrovio.android.module.evdemex.data.imagetovideoconverter

class FrozenFrameException(message: String) : Exception(message)
