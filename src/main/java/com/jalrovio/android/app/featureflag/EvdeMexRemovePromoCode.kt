package com.jalrovio.android.app.featureflag

import com.jalrovio.android.module.common.featureflag.OnOffFeatureFlag

/**
 * A separate type from EvdeMexPromoCode, though both only forward a treatment to
 * OnOffFeatureFlag.
 */
class EvdeMexRemovePromoCode(treatment: String) : OnOffFeatureFlag(treatment)
