/*
 * Maps Realm-stored orders, product catalog entries, schedule inventory and related records into
 * the evdeMex data models. Catalog products combined with schedule or bundle inventory become
 * ProductInventory lists, with one time slot group per SKU. Orders are then resolved against that
 * inventory and the catalog, so the inventory must be built before orders are mapped. Record-level
 * mappers wrap their work in runCatching, log failures through Timber and return null. The list
 * mappers use mapNotNull, so one malformed record drops out instead of failing the whole list.
 * Metadata is read through two helpers, one for order items and one for products.
 */
package com.jalrovio.android.module.evdemex.data.realm

import android.annotation.SuppressLint
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrovio.android.module.common.data.MediaAsset
import com.jalrovio.android.module.common.extensions.fromMarkdownToHtml
import com.jalrovio.android.module.common.utils.parseRGBAColor
import com.jalrovio.android.module.evdemex.DEFAULT_PHOTO_SELECTION_LIMIT
import com.jalrovio.android.module.evdemex.DEFAULT_VIDEO_INVALID_DURATION_PERCENTAGE
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.PaymentType
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.ProductInventory
import com.jalrovio.android.module.evdemex.data.SocialNetworkLink
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import com.jalrovio.android.module.evdemex.data.TimeSlotPackageDetails
import com.jalrovio.android.module.evdemex.extensions.orderPackageDisplayFormattedDate
import io.realm.kotlin.ext.isValid
import io.realm.kotlin.types.RealmAny
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

/**
 * Builds OrderDetails from the first item whose catalog product has type PIXEL_STAR or
 * PIXEL_STAR_CHALLENGE. If no item qualifies, every item-derived field is null or empty, while the
 * order-level fields are still filled. The inventory list is searched for the time slot named in
 * the item metadata, so it must hold every inventory the slot could come from.
 */
@SuppressLint("SimpleDateFormat")
fun Order.toOrderDetails(
    inventory: List<ProductInventory>,
    products: List<ProductCatalog>
): OrderDetails? {
    // An order object that is no longer valid is not read at all; null tells the list overload to
    // skip it.
    if (!isValid()) return null
    return runCatching {
        var productName = ""
        var selectedProductSkuId = ""
        var displayName: String? = null
        var description: String? = null
        // find stops at the first matching item, so the descriptions captured by the side effects
        // below always come from that same item. An item whose product id is absent from the
        // products list never matches.
        val evdeMexItem = items.find { item ->
            val product = products.find { it.productId == item.productId }
            val isEvdeMex = product?.type == "PIXEL_STAR" || product?.type == "PIXEL_STAR_CHALLENGE"
            if (isEvdeMex) {
                displayName = product?.let { getProductMetadataString(it, "shortDescription") }
                description = product?.let { getProductMetadataString(it, "bundleDescription") }
                // The SKU must carry a non-null id equal to the item's, which is why item.skuId
                // can be asserted non-null; without a matching SKU the product name stays empty.
                product?.skus
                    ?.find { sku -> sku.skuId != null && sku.skuId == item.skuId }
                    ?.let { sku ->
                        selectedProductSkuId = item.skuId!!
                        productName = sku.name.orEmpty()
                    }
            }
            isEvdeMex
        }
        var selectedTimeSlot: TimeSlot? = null
        // A single schedule inventory takes precedence over a bundle inventory
        val scheduleInventoryId = evdeMexItem?.let { getOrderItemMetadataString(it, "scheduleInventoryId") }
            ?: evdeMexItem?.let { item -> getOrderItemMetadataString(item, "scheduleInventoryBundleId") }
        // The slot is searched across all groups of all inventories passed in. When found, its SKU
        // id replaces the catalog SKU id, and the name of the group with that SKU replaces the
        // product name; a missing group leaves the name empty. If no slot has this id,
        // selectedTimeSlot stays null and the catalog values remain.
        if (scheduleInventoryId != null) {
            val timeSlotGroups = inventory.flatMap { it.timeSlotGroups }
            selectedTimeSlot = timeSlotGroups
                .flatMap { it.timeSlots }
                .find { it.id == scheduleInventoryId }
            selectedTimeSlot?.let { timeSlot ->
                selectedProductSkuId = timeSlot.skuId
                productName = timeSlotGroups
                    .find { it.skuId == timeSlot.skuId }
                    ?.name
                    .orEmpty()
            }
        }
        // A parse failure here, or in the air time below, is logged and turns only that field into
        // null, so a bad value does not drop the whole order.
        val highResImageUrl: Uri? = evdeMexItem
            ?.let { item -> getOrderItemMetadataString(item, "cloudinaryUrl") }
            ?.let { url ->
                runCatching { Uri.parse(url) }
                    .onFailure {
                        Timber.e(it)
                    }.getOrNull()
            }
        val estimatedAirTime: OffsetDateTime? = evdeMexItem
            ?.let { item -> getOrderItemMetadataString(item, "estimatedAirTime") }
            ?.let { airTime ->
                runCatching { OffsetDateTime.parse(airTime) }
                    .onFailure {
                        Timber.e(it)
                    }.getOrNull()
            }
        // submittedAt and createdAt are read as whole epoch seconds and placed at UTC, so any
        // sub-second part is dropped.
        val submittedAtOffsetDateTime: OffsetDateTime? = submittedAt?.let { instant ->
            runCatching {
                OffsetDateTime.ofInstant(
                    Instant.ofEpochSecond(instant.epochSeconds),
                    ZoneId.of("UTC")
                )
            }.onFailure {
                Timber.e(it)
            }.getOrNull()
        }
        val moderationStatus = evdeMexItem?.let {
            getOrderItemMetadataString(it, "moderationStatus")
        }
        // Playlist entries are sorted by their air time string, and entries without one are then
        // dropped. playlistOrder is index + 1 in the sorted list, so if the second of three
        // entries fails to parse, the kept entries get orders 1 and 3. An entry that fails is
        // logged and skipped on its own. The list is null only when the item has no playlist data
        // at all; an empty playlist gives an empty list.
        val allPlaylistData: ArrayList<BundleAirTime>? = evdeMexItem
            ?.extendedMetadata
            ?.evdeMex
            ?.playlistData
            ?.sortedBy { it.estimatedAirTime }
            ?.mapIndexedNotNullTo(ArrayList()) { index, it ->
                it.estimatedAirTime
                    ?.let { inputTime ->
                        val playlistOrder = index + 1
                        // Missing or unrecognised status text falls back to NA instead of failing
                        // the entry.
                        val status = BundleAirTime.Status.values().find { status -> status.name == it.status } ?: BundleAirTime.Status.NA
                        runCatching {
                            // Feature numbers are normalised to one leading hash: both "12" and
                            // "#12" become "#12".
                            val showNumber = it.featureNumber?.removePrefix("#")?.let { number -> "#$number" }
                            BundleAirTime(showNumber, OffsetDateTime.parse(inputTime), status, playlistOrder)
                        }.onFailure { exception ->
                            Timber.e(exception)
                        }.getOrNull()
                    }
            }
        // Cent amounts are narrowed with toInt. A payment provider equal to TSXE always yields a
        // PROMO_CODE type with no brand or last digits. Otherwise the first payment method's type,
        // uppercased, must match a PaymentType.Type name, or paymentType is null. Order status
        // falls back to INVALID when missing or unknown, while unknown payment and moderation
        // statuses become null. The feature name gets the same single-hash normalisation as the
        // playlist entries.
        OrderDetails(
            orderId = _id.toString(),
            emailAddress = email,
            timeSlot = selectedTimeSlot,
            subtotal = subtotalCents.toInt(),
            total = totalCents.toInt(),
            taxes = taxCents?.toInt(),
            fees = feesCents?.toInt(),
            paymentType = paymentDetails
                ?.takeIf { paymentDetails?.provider == "TSXE" }
                ?.let { PaymentType(PaymentType.Type.PROMO_CODE, null, null) }
                ?: paymentDetails
                    ?.paymentMethods
                    ?.firstOrNull()
                    ?.let { paymentMethod ->
                        PaymentType.Type.values().find { it.name == paymentMethod.type?.uppercase() }
                            ?.let { PaymentType(it, paymentMethod.brand, paymentMethod.last4Digits) }
                    },
            paymentStatus = paymentDetails
                ?.paymentStatus
                ?.let { paymentStatus -> OrderDetails.PaymentStatus.values().find { it.name == paymentStatus } },
            status = status
                ?.let { status -> OrderDetails.Status.values().find { it.name == status } }
                ?: OrderDetails.Status.INVALID,
            remoteVideoUri = highResImageUrl,
            createdTimestamp = OffsetDateTime.ofInstant(
                Instant.ofEpochSecond(createdAt.epochSeconds),
                ZoneId.of("UTC")
            ),
            estimatedAirTime = estimatedAirTime,
            submittedTimestamp = submittedAtOffsetDateTime,
            moderationStatus = moderationStatus?.let { OrderDetails.ModerationStatus.values().find { it.name == moderationStatus } },
            orderItem = evdeMexItem?.toOrderItem(),
            orderItemProductShortDescription = displayName,
            featureName = evdeMexItem
                ?.let { getOrderItemMetadataString(it, "featureNumber") }
                ?.removePrefix("#")
                ?.let { "#$it" },
            userGeneratedContentId = evdeMexItem?.let { getOrderItemMetadataString(it, "contentId") },
            promoCode = promotion?.name,
            discount = discountCents?.toInt(),
            keepsakeVideoUrl = evdeMexItem?.let { getOrderItemMetadataString(it, "keepsakeVideoUrl") },
            thumbnailUrl = evdeMexItem?.let { getOrderItemMetadataString(it, "contentThumbnailUrl") },
            paymentClientSecret = paymentDetails?.providerSecret,
            timeSlotPackageDetails = allPlaylistData?.let {
                // Package details exist only when playlist data exists. Schedule and play count
                // come from the selected time slot when it supplies them, otherwise from the
                // playlist: three parsed air times give numPlays 3 and a range from the first to
                // the last.
                TimeSlotPackageDetails(
                    name = productName,
                    schedule = selectedTimeSlot
                        ?.orderPackageDisplayFormattedDate()
                        ?: formatAirTimeRange(allPlaylistData),
                    numPlays = selectedTimeSlot?.numPlays ?: allPlaylistData.size,
                    productBundleSku = selectedProductSkuId,
                    productBundleDescription = description.orEmpty(),
                    airTimes = allPlaylistData
                )
            },
            refunds = paymentDetails
                ?.refunds
                ?.map { refund ->
                    if (refund.amountCents == null || refund.createdAt == null) {
                        // Refunds missing an amount or a creation time become null here and are
                        // removed by filterNotNull below. This check is also what makes the later
                        // non-null assertions hold.
                        null
                    } else {
                        // The provider status is uppercased and matched to a Refund.Status name,
                        // so "succeeded" matches SUCCEEDED if that constant exists. A refund whose
                        // status is unknown or missing is dropped.
                        val status = refund
                            .providerStatus
                            ?.uppercase()
                            ?.let {
                                com.jalrovio.android.module.evdemex.data.Refund.Status.values().find { status -> status.name == it }
                            }
                        if (status == null) {
                            null
                        } else {
                            com.jalrovio.android.module.evdemex.data.Refund(
                                amount = refund.amountCents!!.toInt(),
                                creationTimeStamp = OffsetDateTime.ofInstant(
                                    Instant.ofEpochSecond(refund.createdAt!!.epochSeconds),
                                    ZoneId.of("UTC")
                                ),
                                status = status
                            )
                        }
                    }
                }
                ?.filterNotNull()
        )
    }.onFailure {
        // Any exception thrown while building, for example from a non-string product metadata
        // value or a bad playlist range, is logged. The whole order then maps to null, and the
        // list overload skips it.
        Timber.e(it)
    }.getOrNull()
}

/**
 * Looks up a string in an order item's metadata. A missing key, or a value of any other RealmAny
 * type, yields null rather than an exception.
 */
fun getOrderItemMetadataString(item: OrderItem, key: String): String? {
    return (item.metadata[key] as RealmAny?)?.takeIf { it.type == RealmAny.Type.STRING }?.asString()
}

/**
 * The return null inside the constructor arguments leaves this whole function, because runCatching
 * is inline. So a missing productId, or a status that matches no OrderItem.Status name, gives
 * null. reasonCodes is split on commas and trimmed: "A1, B2" becomes [A1, B2]. Without that
 * metadata the list is empty.
 */
fun OrderItem.toOrderItem(): com.jalrovio.android.module.evdemex.data.OrderItem? {
    if (!isValid()) return null
    return runCatching {
        com.jalrovio.android.module.evdemex.data.OrderItem(
            id = _id.toString(),
            productId = productId ?: return null,
            status = status
                ?.let { status -> com.jalrovio.android.module.evdemex.data.OrderItem.Status.values().find { it.name == status } }
                ?: return null,
            rejectionCodes = getOrderItemMetadataString(this, "reasonCodes")
                ?.split(',')
                ?.map { it.trim() }
                ?: emptyList()
        )
    }.onFailure {
        Timber.e(it)
    }.getOrNull()
}

/**
 * Formats a schedule label from the first and last entries only, so the list must be non-empty and
 * already in air-time order, as the sorted playlist from toOrderDetails is. Times on the same
 * local date give "Mar 05, 8 PM - 10 PM (ET)". On different dates the end repeats the date: "Mar
 * 05, 8 PM - Mar 06, 1 AM (ET)". Month names and AM/PM follow the default locale.
 */
fun formatAirTimeRange(bundleAirTime: ArrayList<BundleAirTime>): String {
    val firstPlaylistData = bundleAirTime[0]
    val firstDateTime = firstPlaylistData.estimatedAirTime
    val lastPlaylistData = bundleAirTime[bundleAirTime.size - 1]
    val lastDateTime = lastPlaylistData.estimatedAirTime
    val firstFormatter = DateTimeFormatter.ofPattern("MMM dd, h a")

    return if (firstDateTime.toLocalDate() != lastDateTime.toLocalDate()) {
        val remainingFormatter = DateTimeFormatter.ofPattern("MMM dd, h a")
        firstDateTime.format(firstFormatter) + " - " + lastDateTime.format(remainingFormatter) + " (ET)"
    } else {
        val remainingFormatter = DateTimeFormatter.ofPattern("h a")
        firstDateTime.format(firstFormatter) + " - " + lastDateTime.format(remainingFormatter) + " (ET)"
    }
}

/**
 * Builds one ProductInventory per valid catalog product from its single-schedule SKUs, meaning
 * every SKU whose type is not BUNDLE. Each SKU becomes a group whose slots are the receiver's
 * entries with the same product id and SKU id, sorted by start time. A SKU with no entries gives
 * an empty group. A failure, such as a null SKU id, drops only that product.
 */
fun List<ScheduleInventory>.toProductInventory(
    products: List<ProductCatalog>
): List<ProductInventory> {
    return products
        .filter { it.isValid() }
        .mapNotNull { product ->
            runCatching {
                val skus = product
                    .skus
                    .filter { sku -> sku.type != "BUNDLE" }
                ProductInventory(
                    productId = product.productId,
                    timeSlotGroups = skus.map inventory@ { sku ->
                        val inventory = this@toProductInventory
                            .filter {
                                it.product?.productId == product.productId && it.skuId == sku.skuId
                            }
                            .map {
                                // Epoch seconds are scaled to milliseconds and shown as
                                // America/New_York local wall time. Price defaults to 0 when
                                // absent, and a slot counts as available only for the exact status
                                // AVAILABLE.
                                TimeSlot(
                                    startTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(it.startTime.epochSeconds * 1000), ZoneId.of("America/New_York")),
                                    endTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(it.endTime.epochSeconds * 1000), ZoneId.of("America/New_York")),
                                    price = it.price?.amountCents?.toInt() ?: 0,
                                    available = it.status == "AVAILABLE",
                                    skuId = sku.skuId!!,
                                    productId = product.productId,
                                    id = it._id.toString()
                                )
                            }
                            .sortedBy { it.startTime }
                        // The accent colour is read with an unchecked cast and then parsed. A
                        // non-string value or a parse failure leaves color null without logging,
                        // unlike the tag colour in toProduct.
                        TimeSlotGroup(
                            skuId = sku.skuId!!,
                            name = sku.name.orEmpty(),
                            price = sku.price?.amountCents?.toInt() ?: 0,
                            color = runCatching {
                                (sku.metadata["accentColor"] as String?)?.let {
                                    it.parseRGBAColor()
                                }
                            }.getOrElse {
                                null
                            },
                            timeSlots = inventory
                        )
                    }
                )
            }.onFailure {
                Timber.e(it)
            }.getOrNull()
        }
}

/**
 * Unlike getOrderItemMetadataString, this casts directly. A missing key gives null, but a
 * non-string value throws ClassCastException. Every caller in this file runs inside runCatching,
 * where that discards the whole record being mapped.
 */
fun getProductMetadataString(product: ProductCatalog, key: String): String? {
    return product.metadata[key] as String?
}

/**
 * Returns null for an invalid catalog object or for any exception during mapping. Type
 * PIXEL_STAR_CHALLENGE maps to CHALLENGE and every other type to DEFAULT. Uncategorised media
 * assets give imageUrls, and the first HERO or PREVIEW image or video gives the single URLs.
 * videoDuration is the metadata number, or 15000 when missing or non-numeric, multiplied by 1000,
 * so "20" yields 20000.
 */
fun ProductCatalog.toProduct(
    liveStreamEvents: List<LiveStreamEvent>,
    evdeMexProductDetails: List<EvdeMexProductDetail>
): EvdeMexProduct? {
    if (!isValid()) return null

    return runCatching {
        EvdeMexProduct(
            evdeMexType = if (type == "PIXEL_STAR_CHALLENGE") EvdeMexProduct.EvdeMexType.CHALLENGE
                   else EvdeMexProduct.EvdeMexType.DEFAULT,
            id = productId,
            title = name,
            subtitle = getProductMetadataString(this, "headline"),
            description = productDescription?.fromMarkdownToHtml(),
            shortDescription = getProductMetadataString(this, "shortDescription"),
            bundleDescription = getProductMetadataString(this, "bundleDescription"),
            imageUrls = productMediaAssets
                .filter { it.category.isNullOrEmpty() }
                .map { it.url }
                .toList(),
            inspirationAssets = productMediaAssets
                .filter { it.category == "INSPIRATION" }
                .map {
                    // An inspiration asset whose assetType matches no MediaAsset.Type name becomes
                    // null and is removed by filterNotNull.
                    MediaAsset.Type.values().find { type ->
                        type.name == it.assetType
                    }?.let { type ->
                        MediaAsset(
                            type,
                            it.url
                        )
                    }
                }
                .filterNotNull(),
            termsAndConditions = getProductMetadataString(this, "briefTerms")?.fromMarkdownToHtml(),
            videoDuration = (getProductMetadataString(this, "videoDuration")?.toLongOrNull() ?: 15000L) * 1000,
            photoSelectionLimit = getProductMetadataString(this, "photoSelectionLimit")?.toIntOrNull() ?: DEFAULT_PHOTO_SELECTION_LIMIT,
            tag = getProductMetadataString(this, "tag"),
            heroImageUrl = productMediaAssets
                .filter { it.category == "HERO" && it.assetType == "IMAGE" }
                .map { it.url }
                .firstOrNull(),
            heroVideoUrl = productMediaAssets
                .filter { it.category == "HERO" && it.assetType == "VIDEO" }
                .map { it.url }
                .firstOrNull(),
            contentCreationTipsUrl = getProductMetadataString(this, "contentCreationTips"),
            detailsHtml = getProductMetadataString(this, "contestDetails")?.fromMarkdownToHtml(),
            contentGuidelinesUrl = getProductMetadataString(this, "contentGuidelines"),
            previewSubtitle = getProductMetadataString(this, "challengeName"),
            previewOverlayImageUrl = productMediaAssets
                .filter { it.category == "PREVIEW" && it.assetType == "IMAGE" }
                .map { it.url }
                .firstOrNull(),
            thankYouMessage = getProductMetadataString(this, "thankYouName"),
            whatsNextHtml = getProductMetadataString(this, "whatsNext")?.let { whatsNext ->
                runCatching {
                    // whatsNext must be a JSON array of markdown strings, each converted to HTML.
                    // Malformed JSON gives null without logging rather than failing the product.
                    val typeToken = object : TypeToken<ArrayList<String>>() {}.type
                    Gson().fromJson<ArrayList<String>>(whatsNext, typeToken).map { it.fromMarkdownToHtml() }
                }.getOrNull()
            },
            uploadCTA = getProductMetadataString(this, "uploadCTA"),
            legalAgreementId = agreements.firstOrNull()?._id?.toString(),
            socialNetworkLinks = socialNetworks.mapNotNull { network ->
                if (network.url == null || network.iconUrl == null) {
                    // A link needs both an icon URL and a target URL; the non-null assertions
                    // below rely on this check.
                    null
                } else {
                    SocialNetworkLink(network.iconUrl!!, network.url!!)
                }
            },
            fallbackProductId = getProductMetadataString(this, "fallbackProductId"),
            offers = offers.mapNotNull {
                // Offers whose type text matches no ProductOffer.Type name are left out.
                com.jalrovio.android.module.evdemex.data.ProductOffer.Type.values().find { type -> type.name == it.type }?.let { type ->
                    com.jalrovio.android.module.evdemex.data.ProductOffer(
                        it.offerId,
                        type,
                        com.jalrovio.android.module.evdemex.data.ProductOffer.Headline(it.headlineImageUrl, it.headlineText),
                        it.backgroundImageUrl,
                        it.tooltip?.fromMarkdownToHtml()
                    )
                }
            },
            tagGroups = tagGroups
                .toList()
                .sortedBy { it.order }
                .map {
                    // Groups are ordered by their order field. An unparsable tag colour is logged
                    // and becomes null, and tags without a name are omitted.
                    com.jalrovio.android.module.evdemex.data.TagGroup(
                        it.groupId,
                        it.name,
                        it.iconUrl,
                        runCatching { it.tagColor?.let { it.parseRGBAColor() } }
                            .onFailure { exception ->
                                Timber.e(exception)
                            }
                            .getOrNull(),
                        it.tags.toList().mapNotNull { tag ->
                            tag.name
                        }
                    )
                },
            contentGuidelineDescription = getProductMetadataString(this, "contentGuidelineDescription")?.fromMarkdownToHtml(),
            liveStreamEvent = liveStreamEvents
                .find { it.isValid() && it.productIds.toList().contains(productId) }
                ?.toLiveStreamEvent(),
            airTimeDetails = evdeMexProductDetails
                .find { it.productId == productId }
                ?.airTimeDetails
                ?.let {
                    // Air-time details, share details and the video duration tolerance all come
                    // from the first detail record with this product id. The tolerance falls back
                    // to DEFAULT_VIDEO_INVALID_DURATION_PERCENTAGE, and a record without the
                    // nested object leaves that field null.
                    evdeMexProductDetails
                        .find { it.productId == productId }
                        ?.airTimeDetails
                        ?.toAirTimeDetails()
                },
            shareDetails = evdeMexProductDetails
                .find { it.productId == productId }
                ?.shareDetails
                ?.let {
                    evdeMexProductDetails
                        .find { it.productId == productId }
                        ?.shareDetails
                        ?.toShareDetails()
                },
            orderItemUpdateLimit = getProductMetadataString(this, "orderItemUpdateLimit")?.toLongOrNull(),
            orderItemUpdateLockAfterSubmitSeconds = getProductMetadataString(this, "orderItemUpdateLockAfterSubmitSeconds")?.toLongOrNull(),
            orderItemUpdateLockBeforeAirTimeSeconds = getProductMetadataString(this, "orderItemUpdateLockBeforeAirtimeSeconds")?.toLongOrNull(),
            orderItemUpdateLockExceededMessage = getProductMetadataString(this, "orderItemUpdateLockExceededMessage")?.let {
                // The update limit and lock settings above must parse as Long, otherwise they are
                // null; only this exceeded message is converted from markdown.
                it.fromMarkdownToHtml()
            },
            invalidVideoDurationPercentage = evdeMexProductDetails
                .find { it.productId == productId }
                ?.videoDurationTolerance
                ?.toFloat()
                ?: DEFAULT_VIDEO_INVALID_DURATION_PERCENTAGE
        )
    }.onFailure {
        Timber.e(it)
    }.getOrNull()
}

/**
 * Copies the nested header, alert and target details one field at a time. Each nested object that
 * is null stays null, and nothing is validated or converted.
 */
fun AirTimeDetails.toAirTimeDetails(): EvdeMexProduct.AirTimeDetails {
    return EvdeMexProduct.AirTimeDetails(
        header = header?.let { header -> EvdeMexProduct.Header(header.name, header.headline, header.backgroundImageUrl) },
        confirmationAlert = confirmationAlert?.let { confirmationAlert ->
            EvdeMexProduct.ConfirmationAlert(confirmationAlert.title, confirmationAlert.message)
        },
        productTargetDetails = productTargetDetails?.let { productTargetDetails ->
            EvdeMexProduct.ProductTargetDetails(
                productTargetDetails.title,
                productTargetDetails.headline,
                productTargetDetails.imageUrl,
                productTargetDetails.productName
            )
        },
        fallbackTargetDetails = fallbackTargetDetails?.let { fallbackTargetDetails ->
            EvdeMexProduct.FallbackTargetDetails(fallbackTargetDetails.title, fallbackTargetDetails.message, fallbackTargetDetails.ctaLabel)
        },
        timeSlotColumnCount = timeSlotColumnCount
    )
}

/**
 * Only the message is converted from markdown to HTML; the other fields are copied unchanged.
 */
fun ShareDetails.toShareDetails(): EvdeMexProduct.ShareDetails {
    return EvdeMexProduct.ShareDetails(
        title = title,
        messageMarkdown = messageMarkdown?.fromMarkdownToHtml(),
        tileTitle = tileTitle,
        tileSubtitle = tileSubtitle,
        subject = subject
    )
}

/**
 * toProduct attaches the first valid event whose productIds contain the product id, and this
 * conversion then yields null for an invalid or disabled event. The return inside runCatching
 * exits the whole function. Upsells that are invalid or fail to map are dropped.
 */
fun LiveStreamEvent.toLiveStreamEvent(): com.jalrovio.android.module.evdemex.data.LiveStreamEvent? {
    return runCatching {
        if (!isValid() || !enabled) return null
        com.jalrovio.android.module.evdemex.data.LiveStreamEvent(
            id = eventId,
            url = assetUrl,
            previewImageUrl = previewImageUrl,
            title = title,
            subtitle = subtitle,
            upsells = upsells.mapNotNull { it.toUpsell() }
        )
    }.onFailure {
        Timber.e(it)
    }.getOrNull()
}

/**
 * Returns null for an invalid object; otherwise copies the fields, logging and returning null on
 * any exception.
 */
fun Upsell.toUpsell(): com.jalrovio.android.module.evdemex.data.Upsell? {
    if (!isValid()) return null

    return runCatching {
        com.jalrovio.android.module.evdemex.data.Upsell(
            title = title,
            description = description,
            ctaLabel = ctaLabel,
            ctaDeeplink = ctaDeeplink,
            imageUrl = imageUrl
        )
    }.onFailure {
        Timber.e(it)
    }.getOrNull()
}

/**
 * Mirrors toProductInventory for BUNDLE SKUs only, so the two builders never produce groups for
 * the same SKU. Bundle slots also carry the entry's name, description, its total slot count as
 * numPlays, and the BUNDLE type. Each group also carries the SKU description. toOrderDetails reads
 * numPlays from these slots for package details.
 */
fun List<ScheduleInventoryBundle>.toBundleProductInventory(
    products: List<ProductCatalog>
): List<ProductInventory> {
    return products
        .filter { it.isValid() }
        .mapNotNull { product ->
            runCatching {
                val skus = product
                    .skus
                    .filter { sku -> sku.type == "BUNDLE" }
                ProductInventory(
                    productId = product.productId,
                    timeSlotGroups = skus.map inventory@ { sku ->
                        val inventory = this@toBundleProductInventory
                            .filter {
                                it.product?.productId == product.productId && it.skuId == sku.skuId
                            }
                            .map {
                                TimeSlot(
                                    startTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(it.startTime.epochSeconds * 1000), ZoneId.of("America/New_York")),
                                    endTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(it.endTime.epochSeconds * 1000), ZoneId.of("America/New_York")),
                                    price = it.price?.amountCents?.toInt() ?: 0,
                                    available = it.status == "AVAILABLE",
                                    skuId = sku.skuId!!,
                                    productId = product.productId,
                                    id = it._id.toString(),
                                    name = it.name,
                                    description = it.description,
                                    numPlays = it.totalSlots,
                                    type = TimeSlot.ProductSkuType.BUNDLE
                                )
                            }
                            .sortedBy { it.startTime }
                        TimeSlotGroup(
                            skuId = sku.skuId!!,
                            name = sku.name.orEmpty(),
                            price = sku.price?.amountCents?.toInt() ?: 0,
                            color = runCatching {
                                (sku.metadata["accentColor"] as String?)?.let {
                                    it.parseRGBAColor()
                                }
                            }.getOrElse {
                                null
                            },
                            timeSlots = inventory,
                            description = sku.description
                        )
                    }
                )
            }.onFailure {
                Timber.e(it)
            }.getOrNull()
        }
}

/**
 * Products that are invalid or fail to map are skipped; the remaining products keep the catalog
 * order.
 */
fun List<ProductCatalog>.toEvdeMexProducts(
    liveStreamEvents: List<LiveStreamEvent>,
    evdeMexProductDetails: List<EvdeMexProductDetail>
): List<EvdeMexProduct> = mapNotNull { it.toProduct(liveStreamEvents, evdeMexProductDetails) }

/**
 * Flattens the groups of all inventories in list order, without merging groups that share a SKU.
 */
fun List<ProductInventory>.toTimeSlotGroups(): List<TimeSlotGroup> = flatMap { it.timeSlotGroups }

/**
 * Single and bundle inventory are searched alike for each order's time slot.
 */
fun List<Order>.toOrderDetails(
    inventory: List<ProductInventory>,
    bundles: List<ProductInventory>,
    products: List<ProductCatalog>
): List<OrderDetails> = mapNotNull { it.toOrderDetails(inventory + bundles, products) }
