/*
 * An on/off flag type that only forwards its treatment to OnOffFeatureFlag.
 */
package com.jalrovio.android.app.featureflag

import com.jalrovio.android.module.common.featureflag.OnOffFeatureFlag

class EvdeMexEnabled(treatment: String) : OnOffFeatureFlag(treatment)
