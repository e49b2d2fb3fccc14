/*
 * On/off feature flag type that passes its treatment string to OnOffFeatureFlag.
 */
package com.jalrovio.android.module.evdemex.featureflag

import com.jalrovio.android.module.common.featureflag.OnOffFeatureFlag

class EvdeMex3DPreview(treatment: String) : OnOffFeatureFlag(treatment)
