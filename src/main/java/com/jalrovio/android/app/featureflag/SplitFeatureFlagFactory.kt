/*
 * Builds feature flag objects from Split treatments. The flag method matches the requested class,
 * derives the split name from that class's simple name, asks the SplitClient for a treatment
 * evaluated with the stored attributes, and wraps the result in the matching flag type. The
 * factory keeps no cache, so each call queries the client again. A class that is not listed gets
 * an empty FeatureFlag object.
 */
package com.jalrovio.android.app.featureflag

import com.jalrovio.android.module.common.featureflag.FeatureFlag
import com.jalrovio.android.module.common.featureflag.FeatureFlagFactory
import com.jalrovio.android.module.evdemex.featureflag.DefaultEvdeMexProductIds
import com.jalrovio.android.module.evdemex.featureflag.EvdeMex3DPreview
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexAuthRequired
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexCountdownTimer
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexEnabled
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexPromoCode
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexRemovePromoCode
import io.split.android.client.SplitClient
import kotlin.reflect.KClass

/**
 * The attributes map is passed unchanged to every getTreatment call, so all flags are evaluated
 * against the same targeting attributes.
 */
class SplitFeatureFlagFactory(
  private val splitClient: SplitClient,
  private val attributes: Map<String, Any>
) : FeatureFlagFactory {
  companion object {
    /**
     * Lowercases only the first character, so EvdeMex3DPreview becomes "evdeMex3DPreview".
     */
    fun toSplitName(kc: KClass<*>): String {
      // The non-null assertion throws for classes that have no simple name, such as anonymous
      // classes.
      val simpleName = kc.simpleName!!
      // Guards the index below, since simpleName[0] would throw on an empty name.
      return if (!simpleName.isEmpty()) {
        // For example, PromptCompleteProfile becomes "promptCompleteProfile": 'P' is lowercased
        // and "romptCompleteProfile" is appended unchanged.
        simpleName[0].lowercaseChar() + simpleName.substring(1)
      } else {
        simpleName
      }
    }
  }

  override fun <T : FeatureFlag> flag(klass: KClass<T>): T {
    // The when compares KClass values by equality, so a subclass of a listed flag does not match
    // its parent's branch and falls through to else.
    return when (klass) {
      PromptCompleteProfile::class -> {
        PromptCompleteProfile(splitClient.getTreatment(toSplitName(PromptCompleteProfile::class), attributes))
      }
      EvdeMexEnabled::class -> {
        EvdeMexEnabled(splitClient.getTreatment(toSplitName(EvdeMexEnabled::class), attributes))
      }
      EvdeMexPromoCode::class -> {
        EvdeMexPromoCode(splitClient.getTreatment(toSplitName(EvdeMexPromoCode::class), attributes))
      }
      EvdeMexRemovePromoCode::class -> {
        EvdeMexRemovePromoCode(splitClient.getTreatment(toSplitName(EvdeMexRemovePromoCode::class), attributes))
      }
      StreamEnabled::class -> {
        StreamEnabled(splitClient.getTreatment(toSplitName(StreamEnabled::class), attributes))
      }
      DefaultEvdeMexProductIds::class -> {
        DefaultEvdeMexProductIds(splitClient.getTreatment(toSplitName(DefaultEvdeMexProductIds::class), attributes))
      }
      MinAndroidVersionCode::class -> {
        MinAndroidVersionCode(splitClient.getTreatment(toSplitName(MinAndroidVersionCode::class), attributes))
      }
      EvdeMexCountdownTimer::class -> {
        EvdeMexCountdownTimer(splitClient.getTreatment(toSplitName(EvdeMexCountdownTimer::class), attributes))
      }
      EvdeMexAuthRequired::class -> {
        EvdeMexAuthRequired(splitClient.getTreatment(toSplitName(EvdeMexAuthRequired::class), attributes))
      }
      EvdeMex3DPreview::class -> {
        EvdeMex3DPreview(splitClient.getTreatment(toSplitName(EvdeMex3DPreview::class), attributes))
      }
      LegacyMiniAudioPlayerEnabled::class -> {
        LegacyMiniAudioPlayerEnabled(splitClient.getTreatment(toSplitName(LegacyMiniAudioPlayerEnabled::class), attributes))
      }
      else -> {
        // This object carries no treatment, so a caller gets no flag value for any class that has
        // no branch above.
        object : FeatureFlag {}
      }
    } as T
  }
}
