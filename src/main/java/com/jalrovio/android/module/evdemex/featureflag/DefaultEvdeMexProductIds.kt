/*
 * Feature flag type that passes its treatment string to ConcatenatedValueFeatureFlag.
 */
package com.jalrovio.android.module.evdemex.featureflag

import com.jalrovio.android.module.common.featureflag.ConcatenatedValueFeatureFlag

class DefaultEvdeMexProductIds(treatment: String) : ConcatenatedValueFeatureFlag(treatment)
