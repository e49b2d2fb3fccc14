/*
 * Marker interface with no members that bounds the types FeatureFlagFactory and
 * FeatureFlagContainer return.
 */
package com.jalrovio.android.module.common.featureflag

interface FeatureFlag
