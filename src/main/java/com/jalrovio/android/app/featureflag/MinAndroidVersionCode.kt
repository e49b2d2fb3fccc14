/*
 * Holds a Split treatment string as a value flag through ValueFeatureFlag.
 */
package com.jalrovio.android.app.featureflag

import com.jalrovio.android.module.common.featureflag.ValueFeatureFlag

class MinAndroidVersionCode(treatment: String) : ValueFeatureFlag(treatment)
