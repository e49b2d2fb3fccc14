/*
 * An on/off feature flag built from a Split treatment string.
 */
package com.jalrovio.android.app.featureflag

import com.jalrovio.android.module.common.featureflag.OnOffFeatureFlag

class StreamEnabled(treatment: String) : OnOffFeatureFlag(treatment)
