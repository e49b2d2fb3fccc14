/*
 * Flag whose treatment string is split on underscores, so "a_b" gives the values [a, b].
 */
package com.jalrovio.android.module.common.featureflag

open class ConcatenatedValueFeatureFlag(treatment: String) : FeatureFlag {
    val values = treatment.split("_")
}
