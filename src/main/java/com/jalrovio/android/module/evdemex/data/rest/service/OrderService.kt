/*
 * Retrofit definitions for the order lifecycle: create, replace items, patch one item, associate,
 * submit at zero cost, apply or remove a promo code, and abandon. Each call suspends and returns a
 * raw Response, so callers check the status themselves. Where the IgnoreGeneralErrorHandlingTag
 * parameter has a default, a fresh instance is attached to the request, keyed by its type, even
 * when the caller passes none.
 */
package com.jalrovio.android.module.evdemex.data.rest.service

import com.jalrovio.android.module.common.data.IgnoreGeneralErrorHandlingTag
import com.jalrovio.android.module.evdemex.data.rest.model.AbandonOrderRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.ApplyPromoCodeRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.AssociateOrdersRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.CreateOrderRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import com.jalrovio.android.module.evdemex.data.rest.model.RemovePromoRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.SubmitZeroCostOrderRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.UpdateOrderItemRequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Tag

interface OrderService {

    @POST("commerce/1/orders")
    suspend fun createOrder(
        @Body createOrderRequest: CreateOrderRequestBody,
        @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()
    ): Response<OrderResponse>

    @PUT("commerce/1/orders/{orderId}/items")
    suspend fun updateOrder(
        @Path(value = "orderId", encoded = true) orderId: String,
        @Body createOrderRequest: CreateOrderRequestBody,
        @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()
    ): Response<OrderResponse>

    @PATCH("commerce/1/orders/{orderId}/items/{itemId}")
    suspend fun updateOrderItem(
        @Path(value = "orderId", encoded = true) orderId: String,
        @Path(value = "itemId", encoded = true) itemId: String,
        @Body updateOrderRequestBody: UpdateOrderItemRequestBody,
        @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()
    ): Response<OrderResponse>

    /**
     * This call has no tag parameter, so no IgnoreGeneralErrorHandlingTag is attached to the
     * request.
     */
    @POST("commerce/1/orders/associate")
    suspend fun associateOrders(
        @Body associateOrdersRequest: AssociateOrdersRequestBody
    ): Response<Unit>

    /**
     * Response<Unit> discards any response body; only the status is used.
     */
    @POST("commerce/1/orders/{orderId}/submit")
    suspend fun submitZeroCostOrder(
        @Path(value = "orderId", encoded = true) orderId: String,
        @Body submitZeroCostOrderRequest: SubmitZeroCostOrderRequestBody,
        @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()
    ): Response<Unit>

    @PUT("commerce/1/orders/{orderId}/promo")
    suspend fun applyPromoCode(
        @Path(value = "orderId", encoded = true) orderId: String,
        @Body applyPromoCodeRequest: ApplyPromoCodeRequestBody
    ): Response<Unit>

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody = true is used to send RemovePromoRequestBody.
     */
    @HTTP(method = "DELETE", path = "commerce/1/orders/{orderId}/promo", hasBody = true)
    suspend fun removePromo(
        @Path(value = "orderId", encoded = true) orderId: String,
        @Body deletePromoRequest: RemovePromoRequestBody
    ): Response<Unit>

    @PUT("commerce/1/orders/{orderId}/abandon")
    suspend fun abandonOrder(
        @Path(value = "orderId", encoded = true) orderId: String,
        @Body abandonOrderRequestBody: AbandonOrderRequestBody,
        @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()
    ): Response<Unit>
}
