/*
 * Flag that exposes its treatment string unchanged as its value.
 */
package com.jalrovio.android.module.common.featureflag

open class ValueFeatureFlag(treatment: String) : FeatureFlag {
    val value = treatment
}
