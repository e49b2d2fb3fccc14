/*
 * Flag that is enabled only when its treatment is exactly "on", case-sensitive; any other string
 * disables it.
 */
package com.jalrovio.android.module.common.featureflag

open class OnOffFeatureFlag(treatment: String) : FeatureFlag {
    val enabled = treatment == "on"
}
