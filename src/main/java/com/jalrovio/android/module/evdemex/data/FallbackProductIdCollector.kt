package com.jalrovio.android.module.evdemex.data

// Fallback product id of the repository's current product, or null if that product isn't in the list.
fun List<EvdeMexProduct>.currentFallbackProductId(repository: EvdeMexRepository): String? =
    firstOrNull { it.id == repository.currentProductId }?.fallbackProductId
