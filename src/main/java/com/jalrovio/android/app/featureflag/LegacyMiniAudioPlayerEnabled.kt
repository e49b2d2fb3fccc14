/*
 * Holds a Split treatment string as an on/off flag through OnOffFeatureFlag.
 */
package com.jalrovio.android.app.featureflag

import com.jalrovio.android.module.common.featureflag.OnOffFeatureFlag

class LegacyMiniAudioPlayerEnabled(treatment: String) : OnOffFeatureFlag(treatment)
