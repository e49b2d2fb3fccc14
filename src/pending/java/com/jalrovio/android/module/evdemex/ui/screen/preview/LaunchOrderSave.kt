/*
 * Each call starts a coroutine on the main dispatcher without waiting for it. The coroutine
 * converts the current order to imgly JSON, writes that JSON onto the active order in the
 * repository, and then navigates to the decorator route.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.processImglyJson
import kotlin.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class LaunchOrderSave(
    private val orderState: State<Order>,
    private val repositoryLazy: Lazy<EvdeMexRepository>,
    private val navigatorLazy: Lazy<Navigator>,
) : () -> Unit {

    /**
     * Returns at once, so the caller cannot observe when saving or navigation finish.
     */
    override fun invoke() {
        CoroutineScope(Dispatchers.Main).launch {
            //  Store the processed imgly JSON on the active order, then open the decorator
            val json = processImglyJson(orderState.value)
            repositoryLazy.value.updateActiveOrder(imglyJson = json)

            navigatorLazy.value.navigate(EvdeMexRoute.Decorator)
        }
    }
}
