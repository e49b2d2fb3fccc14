/*
 * Chooses between a full-screen preview activity and the inline legacy preview screen. A throwaway
 * GLSurfaceView reports GPU suitability through PreviewRenderer while a one-off effect reads total
 * memory; once both are known, the 3D feature flag decides whether the legacy screen is needed.
 * Otherwise PreviewActivity is launched once, and its result either pops this destination or
 * follows the route it left in PreviewActivity.route.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.opengl.GLSurfaceView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityOptionsCompat
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.featureflag.EvdeMex3DPreview
import org.koin.androidx.compose.inject

@Composable
fun PreviewWrapperView() {
    val launchedState = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    // Null until both device checks finish; true shows the legacy screen, false launches the
    // activity.
    val useLegacyPreviewState = remember { mutableStateOf<Boolean?>(null) }
    val capableGpuState = remember { mutableStateOf<Boolean?>(null) }
    val highRamState = remember { mutableStateOf<Boolean?>(null) }
    val featureFlagManager by inject<FeatureFlagManager>(qualifier = KOIN_QUALIFIER)
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            when (result.resultCode) {
                // Cancelling the activity also leaves this destination, since without the legacy
                // screen it draws nothing.
                Activity.RESULT_CANCELED -> navigator.navigateBack()
                Activity.RESULT_OK -> {
                    PreviewActivity.route?.let { navigator.navigate(it) }
                    // Cleared after use so a stale route is not followed on a later OK result.
                    PreviewActivity.route = null
                }
                else -> {}
            }
        }
    )
    LaunchedEffect(capableGpuState.value, highRamState.value) {
        // Waits until both the GPU and memory checks have produced a value.
        if (capableGpuState.value == null || highRamState.value == null) return@LaunchedEffect
        useLegacyPreviewState.value = when (
            featureFlagManager.currentFlags().featureFlagFactory.flag(EvdeMex3DPreview::class).enabled
        ) {
            // With the flag on, the legacy screen is still used if either check failed; flag off
            // always means legacy.
            true -> capableGpuState.value == false || highRamState.value == false
            else -> true
        }
    }
    LaunchedEffect(Unit) {
        // Without an ActivityManager the total counts as 0, which reads as low memory.
        val totalMem = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.run {
                val amount = ActivityManager.MemoryInfo()
                getMemoryInfo(amount)
                amount.totalMem
            }
            ?: 0L
        // More than 3.5 GiB of total memory
        highRamState.value = totalMem > 3_758_096_384L
    }
    // Composed only until the renderer's onSurfaceCreated sets capableGpuState, which removes the
    // view on the next composition.
    if (capableGpuState.value == null) AndroidView(
        factory = { GLSurfaceView(it).apply { setRenderer(PreviewRenderer(capableGpuState)) } }
    )
    LaunchedEffect(launchedState.value, useLegacyPreviewState.value) {
        val useLegacyPreview = useLegacyPreviewState.value ?: return@LaunchedEffect
        // launchedState stops a second launch when this effect re-runs.
        if (launchedState.value || useLegacyPreview) return@LaunchedEffect
        launchedState.value = true
        launcher.launch(
            Intent(context, PreviewActivity::class.java),
            ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        )
    }
    // Draws nothing while undecided or when the activity is used.
    if (useLegacyPreviewState.value != true) return
    LegacyPreviewScreenView()
}
