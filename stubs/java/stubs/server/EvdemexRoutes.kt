// Part of the backend stand-in: the evdemex REST calls (module/evdemex/data/rest/service: orders, upload session and file, challenge entry) on the synced Order objects.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun BackendServer.evdemexRoutes() {
    route("POST", "commerce/1/orders") { req ->
        val body = req.json()
        val userId = body.string("realmUserId") ?: return@route BackendServer.Response.error(400, "bad_request", "realmUserId is required")
        val order = JsonObject().apply {
            addProperty("_id", ServerState.newId())
            addProperty("realmUserId", userId)
            body.string("email")?.let { addProperty("email", it) }
            addProperty("status", "OPEN")
            addProperty("createdAt", ServerState.now())
            addProperty("revision", 0)
            addProperty("schemaVersion", "1")
            add("paymentDetails", JsonObject().apply {
                addProperty("_id", ServerState.newId())
                addProperty("paymentStatus", "INITIAL")
                addProperty("providerSecret", "pi_${ServerState.newId()}_secret")
            })
        }
        setItems(order, body["items"].asJsonArray)?.let { return@route it }
        state.put("Order", order)
        orderResponse(order)
    }

    route("PUT", "commerce/1/orders/{orderId}/items") { req ->
        changeOrder(req) { order, body -> setItems(order, body["items"].asJsonArray) }
            .also { if (it.status == 200) req.json().let { body -> acceptAgreements(body.string("realmUserId")!!, body["acknowledgedAgreements"]) } }
    }

    route("PATCH", "commerce/1/orders/{orderId}/items/{itemId}") { req ->
        changeOrder(req, checkOwner = false) { order, body ->
            val item = order["items"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.string("_id") == req.params["itemId"] }
                ?: return@changeOrder BackendServer.Response.error(404, "not_found", "no item ${req.params["itemId"]}")
            body.string("skuId")?.let { item.addProperty("skuId", it) }
            body["metadata"]?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.forEach { (k, v) ->
                item.getAsJsonObject("metadata").add(k, v)
            }
            // the changed item is checked and priced as setItems does a new one
            val priced = JsonObject()
            setItems(priced, JsonArray().apply { add(item) })?.let { return@changeOrder it }
            item.add("price", priced["items"].asJsonArray[0].asJsonObject["price"])
            price(order)
        }
    }

    route("POST", "commerce/1/orders/associate") { req ->
        val body = req.json()
        val ids = body["orderIds"].asJsonArray.map { it.asString }.toSet()
        state.update("Order") { list ->
            list.filter { it.string("_id") in ids && it.string("realmUserId") == body.string("oldRealmUserId") }
                .forEach { it.addProperty("realmUserId", body.string("newRealmUserId")) }
        }
        BackendServer.Response(200)
    }

    route("POST", "commerce/1/orders/{orderId}/submit") { req ->
        changeOrder(req) { order, _ ->
            when {
                order.string("status") != "OPEN" -> BackendServer.Response.error(409, "conflict", "order is ${order.string("status")}")
                order["totalCents"].asLong > 0 -> BackendServer.Response.error(402, "payment_required", "order is not zero-cost")
                else -> {
                    submit(order)
                    null
                }
            }
        }
    }

    route("PUT", "commerce/1/orders/{orderId}/promo") { req ->
        changeOrder(req) { order, body ->
            val code = body.string("code").orEmpty()
            state.data["promoCodes"]?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { it.string("code").equals(code, true) }
                ?: return@changeOrder BackendServer.Response.error(404, "invalid_promo_code", "unknown promo code $code")
            order.add("promotion", JsonObject().apply { addProperty("name", code.uppercase()) })
            price(order)
        }
    }

    route("DELETE", "commerce/1/orders/{orderId}/promo") { req ->
        changeOrder(req) { order, _ ->
            order.remove("promotion")
            price(order)
        }
    }

    route("PUT", "commerce/1/orders/{orderId}/abandon") { req ->
        changeOrder(req) { order, _ ->
            if (order.string("status") != "OPEN") return@changeOrder BackendServer.Response.error(409, "conflict", "order is ${order.string("status")}")
            order.addProperty("status", "ABANDONED")
            null
        }
    }

    route("POST", "evdemex/1/content/upload/session") { req ->
        req.json().string("realmUserId") ?: return@route BackendServer.Response.error(400, "bad_request", "realmUserId is required")
        val contentId = ServerState.newId()
        state.put("Upload", JsonObject().apply {
            addProperty("_id", contentId)
            addProperty("size", 0)
        })
        BackendServer.Response.json(JsonObject().apply {
            addProperty("url", "${req.baseUrl}/evdemex/uploads/$contentId")
            addProperty("userGeneratedContentId", contentId)
        })
    }

    route("PUT", "evdemex/uploads/{contentId}") { req ->
        val contentId = req.params.getValue("contentId")
        state.find("Upload", contentId) ?: return@route BackendServer.Response.error(404, "not_found", "no upload session $contentId")
        if (req.body.isEmpty()) return@route BackendServer.Response.error(400, "bad_request", "empty file")
        state.put("Upload", JsonObject().apply {
            addProperty("_id", contentId)
            addProperty("size", req.body.size)
        })
        BackendServer.Response(200)
    }

    route("POST", "evdemex/1/challenge/entry") { req ->
        val body = req.json()
        val contentId = body.string("contentId").orEmpty()
        if ((state.find("Upload", contentId)?.get("size")?.asInt ?: 0) <= 0) return@route BackendServer.Response.error(404, "not_found", "no uploaded content $contentId")
        val submission = body.deepCopy().apply { addProperty("_id", ServerState.newId()) }
        state.put("ChallengeSubmission", submission)
        BackendServer.Response.json(JsonObject().apply { addProperty("submissionId", submission.string("_id")) })
    }
}

/** Runs [change] on the order in the path (owned by the body's realmUserId); a non-null result is an error. */
private fun BackendServer.changeOrder(
    req: BackendServer.Request,
    checkOwner: Boolean = true,
    change: (JsonObject, JsonObject) -> BackendServer.Response?
): BackendServer.Response {
    val body = if (req.body.isEmpty()) JsonObject() else req.json()
    val orderId = req.params.getValue("orderId")
    return state.update("Order") { list ->
        val order = list.firstOrNull { it.string("_id") == orderId }
            ?: return@update BackendServer.Response.error(404, "not_found", "no order $orderId")
        if (checkOwner && order.string("realmUserId") != body.string("realmUserId")) {
            return@update BackendServer.Response.error(403, "forbidden", "order of another user")
        }
        val copy = order.deepCopy()
        change(copy, body)?.let { return@update it }
        copy.addProperty("updatedAt", ServerState.now())
        copy.addProperty("revision", copy["revision"].asLong + 1)
        list[list.indexOf(order)] = copy
        orderResponse(copy)
    }
}

/** Replaces the order's items from the request's items, priced from the catalog and schedule. */
private fun BackendServer.setItems(order: JsonObject, requested: JsonArray): BackendServer.Response? {
    val items = JsonArray()
    for (element in requested) {
        val request = element.asJsonObject
        val productId = request.string("productId")
        val product = state.objects("ProductCatalog").firstOrNull { it.string("productId") == productId }
            ?: return BackendServer.Response.error(404, "not_found", "no product $productId")
        val metadata = request["metadata"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val slot = (metadata.string("scheduleInventoryId") ?: metadata.string("scheduleInventoryBundleId"))?.let { id ->
            (state.find("ScheduleInventory", id) ?: state.find("ScheduleInventoryBundle", id))
                ?: return BackendServer.Response.error(404, "not_found", "no time slot $id")
        }
        if (slot != null && slot.string("status") != "AVAILABLE") {
            return BackendServer.Response.error(409, "sold_out", "time slot ${slot.string("_id")} is not available")
        }
        val sku = product["skus"]?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { it.string("skuId") == request.string("skuId") }
        val cents = (slot ?: sku)?.getAsJsonObject("price")?.get("amountCents")?.asLong ?: 0L
        items.add(JsonObject().apply {
            addProperty("_id", ServerState.newId())
            addProperty("productId", productId)
            addProperty("skuId", request.string("skuId"))
            addProperty("quantity", request["quantity"]?.asLong ?: 1L)
            addProperty("status", "INITIAL")
            add("metadata", metadata)
            add("price", JsonObject().apply {
                addProperty("amountCents", cents)
                addProperty("type", "FIXED")
            })
        })
    }
    order.add("items", items)
    return price(order)
}

/** Sets subtotal, discount (the applied promo code's) and total. */
private fun BackendServer.price(order: JsonObject): BackendServer.Response? {
    val subtotal = order["items"].asJsonArray.sumOf {
        it.asJsonObject.getAsJsonObject("price")["amountCents"].asLong * (it.asJsonObject["quantity"]?.asLong ?: 1L)
    }
    val promo = order.getAsJsonObject("promotion")?.string("name")?.let { name ->
        state.data["promoCodes"]?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { it.string("code").equals(name, true) }
    }
    val discount = promo?.let {
        minOf(subtotal, it["amountOffCents"]?.asLong ?: (subtotal * (it["percentOff"]?.asLong ?: 0L) / 100))
    } ?: 0L
    order.addProperty("subtotalCents", subtotal)
    order.addProperty("discountCents", discount)
    order.addProperty("feesCents", 0)
    order.addProperty("taxCents", 0)
    order.addProperty("totalCents", subtotal - discount)
    return null
}

private fun submit(order: JsonObject) {
    order.addProperty("status", "PROCESSING")
    order.addProperty("submittedAt", ServerState.now())
    order.getAsJsonObject("paymentDetails").addProperty("paymentStatus", "CAPTURED")
    order["items"].asJsonArray.forEach {
        // A placed order's item is re-issued for fulfilment; the app waits for the new id.
        it.asJsonObject.addProperty("_id", ServerState.newId())
        it.asJsonObject.addProperty("status", "PROCESSING")
        it.asJsonObject.getAsJsonObject("metadata").addProperty("moderationStatus", "IN_MODERATION")
    }
}

private fun orderResponse(order: JsonObject) = BackendServer.Response.json(JsonObject().apply {
    addProperty("id", order.string("_id"))
    add("paymentDetails", JsonObject().apply {
        addProperty("providerSecret", order.getAsJsonObject("paymentDetails").string("providerSecret"))
    })
    addProperty("totalCents", order["totalCents"].asLong)
    add("items", JsonArray().apply {
        order["items"].asJsonArray.forEach { item ->
            add(JsonObject().apply {
                addProperty("id", item.asJsonObject.string("_id"))
                add("metadata", item.asJsonObject["metadata"])
            })
        }
    })
})
