/*
 * Suspending form of the order save. It reads the current order, stores its processed imgly JSON
 * on the active order, and then navigates to the decorator route.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.processImglyJson
import kotlin.Lazy

private class LegacyOrderSaveAndNavigate(
    private val orderState: State<Order>,
    private val repositoryLazy: Lazy<EvdeMexRepository>,
    private val navigatorLazy: Lazy<Navigator>,
) {

    /**
     * The caller suspends until both steps finish. An exception from processing or updating
     * reaches the caller and skips the navigation.
     */
    suspend operator fun invoke() {
        //  Store the processed imgly JSON on the active order, then open the decorator
        val json = processImglyJson(orderState.value)
        repositoryLazy.value.updateActiveOrder(imglyJson = json)

        navigatorLazy.value.navigate(EvdeMexRoute.Decorator)
    }
}
