/*
 * A function object, usable directly as a no-argument callback, that starts the single-image
 * conversion, passing its constructor values unchanged to ConvertCroppedImageCoroutine.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchConversionAction(
    private val index: Int,
    private val loadingState: MutableState<Boolean>,
    private val orderState: State<Order?>,
    private val repositoryLazy: Lazy<EvdeMexRepository>,
    private val navigatorLazy: Lazy<Navigator>,
) : () -> Unit {
    override fun invoke() {
        // A new scope is built on each call and not kept, so every invocation runs its own
        // independent conversion. The Main dispatcher lets convert write Compose state and
        // navigate directly.
        CoroutineScope(Dispatchers.Main).launch {
            ConvertCroppedImageCoroutine(
                index = index,
                orderState = orderState,
                loadingState = loadingState,
                repositoryLazy = repositoryLazy,
                navigatorLazy = navigatorLazy
            ).convert()
        }
    }
}
