package com.google.accompanist.navigation.material

import kotlinx.coroutines.CoroutineScope

/**
 * Returns a coroutine block that slides the navigator's bottom sheet into view.
 */
internal fun showSheetSuspendLambda(
    navigator: BottomSheetNavigator
): suspend CoroutineScope.() -> Unit = {
    navigator.sheetState.show()
}
