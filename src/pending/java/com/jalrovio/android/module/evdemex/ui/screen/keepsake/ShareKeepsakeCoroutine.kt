/*
 * Downloads a keepsake file and passes it to share, with isSharing set to true while this runs.
 */
package com.jalrovio.android.module.evdemex.ui.screen.keepsake

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.common.utils.downloadFile
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderDetails

internal suspend fun shareKeepsake(
    fileUrl: String,
    context: Context,
    isSharing: MutableState<Boolean>,
    orderDetailsState: State<Result<OrderDetails?>?>,
    shareTitle: MutableState<String?>,
) {
    isSharing.value = true
    // This is null when no result has arrived yet or the result is a failure, and the file name is
    // then built without order details.
    val orderDetails = orderDetailsState.value?.getOrNull()
    val fileName = context.buildFileName(orderDetails)
    val file = downloadFile(fileUrl, context, "evdemex/keepsake", fileName)
    // If the download yields no file, nothing is shared, but the flag is still cleared below.
    if (file != null) {
        share(file, context, shareTitle.value ?: context.getString(R.string.evdemex_default_product_name))
    }

    isSharing.value = false
}
