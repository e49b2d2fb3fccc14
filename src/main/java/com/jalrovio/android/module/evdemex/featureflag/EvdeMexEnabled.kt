package com.jalrovio.android.module.evdemex.featureflag

import com.jalrovio.android.module.common.featureflag.OnOffFeatureFlag

/**
 * When this is off, the home screen tile producer renders no EvdeMex tiles.
 */
class EvdeMexEnabled(treatment: String) : OnOffFeatureFlag(treatment)
