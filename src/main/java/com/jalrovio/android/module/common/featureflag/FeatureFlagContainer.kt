/*
 * Wraps a factory so callers fetch a flag by reified type instead of passing a KClass.
 */
package com.jalrovio.android.module.common.featureflag

class FeatureFlagContainer(val featureFlagFactory: FeatureFlagFactory) {
    inline fun <reified T : FeatureFlag> flag(): T {
        return featureFlagFactory.flag(T::class)
    }
}
