/*
 * Enum of attribute keys, each with a string value; it declares no constants.
 */
package com.jalrovio.android.module.common.featureflag

enum class FeatureFlagAttribute(val value: String)
