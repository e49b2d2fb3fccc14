/*
 * Gives a treatment string its own flag type, handled by ConcatenatedValueFeatureFlag.
 */
package com.jalrovio.android.app.featureflag

import com.jalrovio.android.module.common.featureflag.ConcatenatedValueFeatureFlag

class DefaultEvdeMexProductIds(treatment: String) : ConcatenatedValueFeatureFlag(treatment)
