/*
 * A distinct on/off flag type that hands its treatment straight to OnOffFeatureFlag.
 */
package com.jalrovio.android.app.featureflag

import com.jalrovio.android.module.common.featureflag.OnOffFeatureFlag

class EvdeMexPromoCode(treatment: String) : OnOffFeatureFlag(treatment)
