/*
 * Builds an instance of whichever FeatureFlag class the caller requests.
 */
package com.jalrovio.android.module.common.featureflag

import kotlin.reflect.KClass

interface FeatureFlagFactory {
    fun <T : FeatureFlag> flag(klass: KClass<T>): T
}
