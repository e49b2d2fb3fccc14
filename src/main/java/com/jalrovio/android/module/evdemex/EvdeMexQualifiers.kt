package com.jalrovio.android.module.evdemex

object EvdeMexQualifiers {
    /**
     * This is an unprefixed key; KOIN_QUALIFIER(GALLERY) gives "evdemexModule_gallery".
     */
    const val GALLERY = "gallery"
}
